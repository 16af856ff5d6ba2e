/*
 * Payment success screen. It shows the paid amount passed as text in the intent, together with the
 * device's current time. It offers two exits: one to the service detail for the passed id, and one
 * back to the main screen with a global flag set. Both exits finish this screen.
 */
package com.example.caishui.main.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MainActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付成功
 **/
@ContentView(R.layout.activity_accountzf_success)
public class AccountZfSuccessActivity extends BaseActivity {

    @ViewInject(R.id.tv_zfjy)
    private TextView mZfje;
    @ViewInject(R.id.tv_data)
    private TextView mData;
    private String id;


    @Override
    protected void initView() {
        super.initView();
        // The amount arrives already formatted by the checkout's String.valueOf, such as "99.5",
        // and is shown unchanged.
        String money = getIntent().getStringExtra("money");
        mZfje.setText(money);
        id = getIntent().getStringExtra("id");
        mData.setText(AccountZfSuccessActivity
                .getCurDate("yyyy-MM-dd HH:mm:ss"));
        findViewById(R.id.tv_ckfw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountZfSuccessActivity.this, ServiceDetailActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.tv_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App-wide flag set before MainActivity starts; this screen does not read it.
                MyApplication.isFromAccountSuccess = true;
                startActivity(new Intent(AccountZfSuccessActivity.this, MainActivity.class));
                finish();
            }
        });
    }


    /**
     * Formats the device's current time with the given pattern, using the default locale and time
     * zone. A pattern that SimpleDateFormat rejects throws IllegalArgumentException.
     */
    public static String getCurDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);//设置日期格式
        String date = sdf.format(new Date()); // 当前日期
        return date;
    }


    @Override
    protected void initListener() {
        super.initListener();
    }
}
