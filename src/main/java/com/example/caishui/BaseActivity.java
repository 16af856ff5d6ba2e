/*
 * Base for the app's activities. onCreate sets the no-action-bar theme and runs xUtils view
 * injection. It then calls the initView and initListener hooks that subclasses override, keeps the
 * soft keyboard hidden and registers the activity with ActivityManager. Touch dispatch drops a
 * down event judged a fast double click, and resume and pause are reported to the MobclickAgent
 * analytics agent and logged. relogin clears the stored login, shows a notice and moves to
 * LoginActivity after three seconds. Both myToast variants share one lazily created Toast.
 */
package com.example.caishui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.manager.ActivityManager;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.UIUtils;
import com.thuongnh.zprogresshud.ZProgressHUD;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    protected TextView mDelete;
    protected LinearLayout mLlError, mLlroot;
    protected ZProgressHUD progressHUD;
    protected ImageView mBack;
    protected RelativeLayout mRlRoot;
    /**
     * Created on the first myToast call and reused afterwards, so each later call reconfigures and
     * reshows this same Toast with a freshly inflated view.
     */
    Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_NoActionBar);
        // Injection runs before initView so that subclass code in initView sees the layout and
        // views bound by the xUtils annotations.
        x.view().inject(this);
        initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initListener();
        ActivityManager.getActivityManager().pushActivity(this);
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    /**
     * Inflates a new toast_my view on every call and sets bj as the background of its iv_bz image;
     * duration and centre gravity are reapplied to the shared Toast each time.
     */
    protected void myToast(Drawable bj) {
        if (toast == null) {
            toast = new Toast(this);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) getLayoutInflater().inflate(R.layout.toast_my, null);
        ImageView bz = (ImageView) toastView.findViewById(R.id.iv_bz);
        bz.setBackground(bj);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Same as the Drawable variant but leaves the iv_bz image as the layout defines it.
     */
    protected void myToast() {
        if (toast == null) {
            toast = new Toast(this);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) getLayoutInflater().inflate(R.layout.toast_my, null);
        toast.setView(toastView);
        toast.show();
    }

    /** 账号在其他设备登录：清除登录信息，提示后去登录 */
    protected void relogin() {
        // A failure while clearing the stored user is only printed, so the reset of ID and TOKEN
        // and the dialog still happen.
        try {
            SharedPreferencesUtil.saveUser(this, "login", "loginSucess", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the session values held statically in MyApplication; TOKEN is given a fixed value
        // rather than being emptied.
        MyApplication.ID = "";
        MyApplication.TOKEN = "12345";
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.zh_bd, null, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText("您的账号已在其他设备登录");
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Touching outside cannot dismiss the dialog; only the delayed task below closes it.
        dialog.setCanceledOnTouchOutside(false);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        // Handler() binds to the calling thread's Looper, so relogin must run on a thread that has
        // one, normally the main thread. After 3000 ms the task opens LoginActivity, dismisses the
        // dialog and finishes this activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();
            }
        }, 3000);
    }

    //重写dispatchTouchEvent方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered. Returning true consumes the down event before super
        // dispatches it, so no view in the window receives that gesture when
        // UIUtils.isFastDoubleClick reports a repeat.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (UIUtils.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this activity's resume to the analytics agent, paired with the onPause report
        // below.
        MobclickAgent.onResume(this);
        Log.e("WeChat", "onResume" + getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.e("WeChat", "onPause" + getLocalClassName());
    }

    @Override
    public void finish() {
        super.finish();
        // Logged when finish is requested, not when the activity is actually destroyed.
        Log.e("WeChat", "onDestroy" + getLocalClassName());
    }

    /**
     * Only the PersistableBundle overload is overridden, and its empty body skips the super call;
     * the one-argument onSaveInstanceState is inherited unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Instance state is not saved
    }
}
