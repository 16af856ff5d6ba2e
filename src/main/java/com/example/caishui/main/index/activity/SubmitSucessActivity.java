/*
 * Confirmation screen with two scrolling single-line messages, a button that opens the phone
 * dialer and a button that closes the screen. The dial button uses ACTION_DIAL, which fills in the
 * number in the dialer without placing the call. The back key is overridden, so the close button
 * is the way out of this screen.
 */
package com.example.caishui.main.index.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_submit_sucess)
public class SubmitSucessActivity extends BaseActivity {
    /**
     * Each marquee shows its own single-message list, filled in initView before the marquee
     * starts.
     */
    private MarqueeView marqueeView, marquee_loan_info1;
    private List<String> list = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        list.add("您若业务急需办理，也可以直接与客服联系");
        list2.add("您还可以查看我们的其它服务");
        marqueeView = (MarqueeView) findViewById(R.id.marquee_loan_info);
        marquee_loan_info1 = (MarqueeView) findViewById(R.id.marquee_loan_info1);
        findViewById(R.id.ll_lxkf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.ll_bdphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + "4000000000"));
                startActivity(dialIntent);
            }
        });
        findViewById(R.id.tv_back_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Started after the lists are filled, so each marquee begins with its message.
        marqueeView.startWithList(list);
        marquee_loan_info1.startWithList(list2);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Leaving out the super call is what keeps the activity open, so tv_back_index is the way to
     * leave this screen.
     */
    @Override
    public void onBackPressed() {
        // The back key is ignored on this screen.
    }
}
