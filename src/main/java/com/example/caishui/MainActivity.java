/*
 * Hosts the app's four-tab home screen. It switches between fragments that are created when first
 * selected and share one frame, and highlights the matching bottom-bar icon and label. At creation
 * it restores the saved login into shared static fields and picks the starting tab, either from
 * static flags or from a company-list request. It also asks for a new-message flag and checks for
 * an app update. Network replies come back through MyHandle, keyed by message codes 1, 2 and 3.
 * Accepting an update binds a download service, whose progress callbacks drive a progress-bar
 * dialog until the download ends.
 */
package com.example.caishui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caishui.bean.UpdateBean;
import com.example.caishui.downloadapp.DownloadService;
import com.example.caishui.downloadapp.NumberProgressBar;
import com.example.caishui.downloadapp.VersionUpdate;
import com.example.caishui.downloadapp.VersionUpdateImpl;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.account.fragment.AccountFragment;
import com.example.caishui.main.index.bean.HasNewMessageBean;
import com.example.caishui.main.index.fragment.IndexFragment;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.bean.CreateBean;
import com.example.caishui.main.me.bean.LoginSucessBean;
import com.example.caishui.main.me.fragment.MyFragment;
import com.example.caishui.main.message.fragment.MessageFragment;
import com.example.caishui.manager.ActivityManager;
import com.example.caishui.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity implements VersionUpdateImpl {
    /**
     * True from a successful bindService call until the matching unbind. It is checked so that
     * unbindService runs only once, from either the progress callback or onDestroy.
     */
    private boolean isBindService;
    /**
     * Set from each update reply. When true, cancelling the update offer also finishes this
     * activity.
     */
    private boolean isQiangZUpdate = false;
    static final String STATE_SCORE = "playerScore";
    /**
     * Tab 0: clicking it shows the index fragment, open to any user.
     */
    @ViewInject(R.id.layout1)
    private LinearLayout layout1;

    @ViewInject(R.id.layout1_image)
    private ImageView layout1_image;

    @ViewInject(R.id.layout1_text)
    private TextView layout1_text;

    /**
     * Tab 1: clicking it shows the account fragment, open to any user.
     */
    @ViewInject(R.id.layout2)
    private LinearLayout layout2;

    @ViewInject(R.id.layout2_image)
    private ImageView layout2_image;

    @ViewInject(R.id.layout2_text)
    private TextView layout2_text;

    /**
     * Tab 2: the message tab, which needs a signed-in user.
     */
    @ViewInject(R.id.layout3)
    private RelativeLayout layout3;

    @ViewInject(R.id.layout3_image)
    private ImageView layout3_image;

    @ViewInject(R.id.layout3_text)
    private TextView layout3_text;

    /**
     * Tab 3: the personal tab, which needs a signed-in user.
     */
    @ViewInject(R.id.layout4)
    private LinearLayout layout4;

    @ViewInject(R.id.layout4_image)
    private ImageView layout4_image;

    @ViewInject(R.id.layout4_text)
    private TextView layout4_text;

    /**
     * Each fragment is created on first selection and afterwards only hidden or shown, so its
     * state survives tab switches.
     */
    private IndexFragment indexFragment;
    private AccountFragment accountFragment;
    private MessageFragment messageFragment;
    private MyFragment myFragment;

    private List<CreateBean.DataBean.ListBean> mCompanylist = new ArrayList<>();

    /**
     * Receives network results posted by OkHttpUtils: what 1 is the company list, 2 the
     * new-message flag and 3 the update info.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Badge on the message tab. It is hidden only when the new-message reply's data is exactly NO.
     */
    @ViewInject(R.id.tv_red_point)
    private TextView mRedPoint;
    /**
     * A static nested class holding only a weak reference, so queued replies do not keep a
     * finished activity alive. Messages that arrive after the activity is collected are dropped at
     * the null check.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity context) {
            weakReference = new WeakReference<Activity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity context = (MainActivity) weakReference.get();
            if (context == null) return;
            switch (msg.what) {
                case 1://获取公司列表
                    if (msg.obj != null) {
                        CreateBean mBannerbean = (CreateBean) msg.obj;
                        if (mBannerbean.getCode() == 200) {
                            // The loop stops at the first entry whose isDefault is "1", or at the
                            // last index, so the check below decides whether a default exists. For
                            // example, flags [0,1,0] stop at i=1 and pass; flags [0,0] stop at i=1
                            // and fail.
                            if(mBannerbean.getData().getList().size()>0){
                                int i = 0;
                                while (i < mBannerbean.getData().getList().size() - 1 && !"1".equals(mBannerbean.getData().getList().get(i).getIsDefault())) {
                                    i++;
                                }
                                if("1".equals(mBannerbean.getData().getList().get(i).getIsDefault())){
                                    // When a default company exists, tab 1 opens unless the static
                                    // flag is set, in which case tab 0 opens. The flag is cleared
                                    // on both paths so it affects only one reply.
                                    if(!MyApplication.isFromAccountSuccess){
                                        context.initFragments(1);
                                        context.setImageAndTextColor(1);
                                        MyApplication.isFromAccountSuccess=false;
                                    }else {
                                        context.initFragments(0);
                                        context.setImageAndTextColor(0);
                                        MyApplication.isFromAccountSuccess=false;
                                    }
                                }else {
                                    // No entry is marked default (or the list is empty below), so
                                    // the home tab opens.
                                    context.initFragments(0);
                                    context.setImageAndTextColor(0);
                                }
                            }else {
                                context.initFragments(0);
                                context.setImageAndTextColor(0);
                            }
                        }else if(mBannerbean.getCode()==40002){
                            try {
                                SharedPreferencesUtil.getInstance().saveUser(context,"login","loginSucess", null);
                                MyApplication.ID="";
                                MyApplication.TOKEN="12345";
                                context.showDialog(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        HasNewMessageBean mBannerbean = (HasNewMessageBean) msg.obj;
                        if (mBannerbean.getCode() == 200) {
                            // Any data other than exactly NO, including a different letter case,
                            // shows the badge.
                            if(mBannerbean.getData().equals("NO")){
                                context.mRedPoint.setVisibility(View.GONE);
                            }else {
                                context.mRedPoint.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        UpdateBean mBannerbean = (UpdateBean) msg.obj;
                        if (mBannerbean.getCode() == 200) {
                            // The force flag is rewritten on every reply, so a later non-forced
                            // reply clears it.
                            if("1".equals( mBannerbean.getData().getIsForceUpdate())){
                                context.isQiangZUpdate=true;
                            }else {
                                context.isQiangZUpdate=false;
                            }
                            // Both versions are stripped of punctuation and compared as integers.
                            // For example, latest "1.0.16" becomes 1016 and local "15" stays 15,
                            // so the offer is shown. If either string is left with non-digits or
                            // is empty, parseInt throws NumberFormatException.
                            if(Integer.parseInt(context.removeTrim(mBannerbean.getData().getLatestVersion()))>Integer.parseInt(context.removeTrim(getLocalVersion(context)))){
                                context.showDialog(mBannerbean.getData().getUrl(),mBannerbean.getData().getVersionDesc(),context);
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * mDialog is the update offer and mUpdatedialog the download progress dialog. onResume
     * rechecks for updates only once both exist and neither is showing.
     */
    private Dialog mDialog,mUpdatedialog;
    /**
     * Progress bar inside the download dialog. showUpdateDialog assigns it, and the service's
     * progress listener writes to it.
     */
    NumberProgressBar bnp;

    /**
     * 版本更新
     *
     * @param url 下载地址
     */
    @Override
    public void bindService(String url) {
        // Passes the download address to DownloadService as the download_url extra.
        // BIND_AUTO_CREATE creates the service if needed, and the return value records whether
        // binding succeeded.
        Intent intent = new Intent(MainActivity.this, DownloadService.class);
        intent.putExtra("download_url", url);
        isBindService = bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * 回调函数，更新下载条
     */
    private ServiceConnection conn =
            new ServiceConnection() {
                // Nothing is reset here; unbinding and flag cleanup happen only in the progress
                // callback or in onDestroy.
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                // Casts the binder to the service's own binder class, which works only for a
                // service in this process. It then registers the listener that drives the progress
                // bar.
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                    DownloadService downloadService = binder.getService();
                    //接口回调，下载进度
                    downloadService.setOnProgressListener(
                            new DownloadService.OnProgressListener() {
                                @Override
                                public void onProgress(float fraction) {
                                    // The fraction is scaled to a percentage and truncated; for
                                    // example, 0.427 sets 42.
                                    bnp.setProgress((int) (fraction * 100));
                                    // Either of these two values ends the session: the bar is set
                                    // to 100, the service unbound, the dialog closed and the flag
                                    // cleared. The isBindService guard makes this run once even if
                                    // both values arrive.
                                    if (fraction == 2.0F || fraction == -1F) {
                                        if (isBindService) {
                                            bnp.setProgress(100);
                                            unbindService(conn);
                                            mUpdatedialog.dismiss();
                                            isBindService = false;
                                        }
                                    }
                                }
                            });
                }
            };

    /**
     * Shows a notice that the account is signed in on another device; the dialog cannot be
     * dismissed by an outside touch. After 3000 ms it opens the login screen and finishes this
     * activity. The task is posted on mHandle, so onDestroy's removeCallbacksAndMessages cancels
     * it if the activity goes away first.
     */
    private void showDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.zh_bd, null, false);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("您的账号已在其他设备登录");
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);//使用该方法设置点击外部不能取消弹出框 第二种方法：setCancelable(false)，点击外部或物理返回键都无法取消；
        // The dialog window spans the full width, wraps its content height and is centered on
        // screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();
            }
        }, 3000);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before injection inflates the layout, so the injected views pick it
        // up.
        setTheme(R.style.AppTheme_NoActionBar);
        // Inflates the annotated layout and fills the @ViewInject fields. initView and
        // initListener below rely on these fields, so the order matters.
        x.view().inject(this);
        initView();
        initListener();
        // Camera permission is requested with request code 1, and onRequestPermissionsResult
        // reports the outcome in a toast. When a rationale is due, a dialog asks first; choosing
        // no just closes it without requesting.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
              /*
           * 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
           * 向用户解释为什么需要这个权限
           */
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("是否允许打开照相权限")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

            } else {
                //申请权限
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms finishes the activity. For example, presses at t
            // and t+1500 exit, while t and t+2500 only show the hint again. Returning true
            // consumes the key, so the default back handling never runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the saved login, then picks the first tab. A pending request for tab 3 or tab 2,
     * set before a login redirect, takes priority. A signed-out user gets tab 0, and a signed-in
     * user waits for the company-list reply to choose.
     */
    private void initView() {
        // A stored LoginSucessBean supplies the shared user ID and token that every request below
        // sends.
        if(SharedPreferencesUtil.getInstance().getUser(MainActivity.this,"login","loginSucess")!=null){
            LoginSucessBean mBean= (LoginSucessBean) SharedPreferencesUtil.getInstance().getUser(MainActivity.this,"login","loginSucess");
            MyApplication.ID=mBean.getData().getUserInfo().getId();
            MyApplication.TOKEN=mBean.getData().getToken().getToken();
        }
        // Each redirect flag is cleared once consumed, so later creations of this activity fall
        // back to the normal choice.
        if(MyApplication.isMyFragment){
            initFragments(3);
            setImageAndTextColor(3);
            MyApplication.isMyFragment=false;
        }else  if(MyApplication.isMessageFragment){
            initFragments(2);
            setImageAndTextColor(2);
            MyApplication.isMessageFragment=false;
        } else if(MyApplication.ID.isEmpty()){
            initFragments(0);
            setImageAndTextColor(0);
        }else {
            requestCtCompany();
        }
        // Only signed-in users ask for the message badge, because the request sends the user ID.
        if(!MyApplication.ID.isEmpty()){
            requestHasNewMessage();
        }
        ActivityManager.getActivityManager().pushActivity(this);
        updateVersion();  //有关更新弹框的展示
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the camera request made in onCreate. An empty result array, such
        // as after an interrupted request, is reported as denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "照相权限已被允许", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, " 照相权限已被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Tabs 0 and 1 open for anyone. Tabs 2 and 3 need a signed-in user; otherwise a flag records
     * the wanted tab, the login screen opens and this activity finishes, so initView in the next
     * instance opens that tab.
     */
    private void initListener() {
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(0);
                setImageAndTextColor(0);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(1);
                setImageAndTextColor(1);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.ID.isEmpty()){
                    MyApplication.isMessageFragment=true;
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }else {
                    initFragments(2);
                    setImageAndTextColor(2);
                }
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.ID.isEmpty()){
                    MyApplication.isMyFragment=true;
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }else {
                    initFragments(3);
                    setImageAndTextColor(3);
                }
            }
        });
    }

    /**
     * Each setlayouN resets one tab to its unselected icon and default text color.
     * setImageAndTextColor calls the other three for whichever tab it selects.
     */
    private void setlayou1() {
        layout1_image.setBackgroundResource(R.mipmap.main_index);
        layout1_text.setTextColor(getResources().getColor(R.color.text_default_color));
    }

    private void setlayou2() {
        layout2_image.setBackgroundResource(R.mipmap.main_kz);
        layout2_text.setTextColor(getResources().getColor(R.color.text_default_color));

    }

    private void setlayou3() {
        layout3_image.setBackgroundResource(R.mipmap.main_xx);
        layout3_text.setTextColor(getResources().getColor(R.color.text_default_color));

    }

    private void setlayou4() {
        layout4_image.setBackgroundResource(R.mipmap.main_wd);
        layout4_text.setTextColor(getResources().getColor(R.color.text_default_color));

    }

    /**
     * Hides every existing fragment, then either adds the chosen one under its tag on first use or
     * shows it, all in one transaction. An item outside 0 to 3 leaves every fragment hidden.
     */
    private void initFragments(int item) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (accountFragment != null) {
            transaction.hide(accountFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        switch (item) {
            case 0:
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                    transaction.add(R.id.main_frame, indexFragment, "index");
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case 1:
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                    transaction.add(R.id.main_frame, accountFragment, "account");
                } else {
                    transaction.show(accountFragment);
                }
                break;
            case 2:

                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.main_frame, messageFragment, "message");
                } else {
                    transaction.show(messageFragment);
                }
                break;
            case 3:

                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_frame, myFragment, "my");
                } else {
                    transaction.show(myFragment);
                }
                break;

        }
        // commit schedules the transaction rather than running it at once. The support library
        // throws IllegalStateException if commit is called after the activity's state has been
        // saved.
        transaction.commit();
    }

    /**
     * Callers pass the same item as to initFragments, so the highlighted tab matches the visible
     * fragment. The chosen tab gets its pressed icon and black text.
     */
    public void setImageAndTextColor(int item) {
        switch (item) {
            case 0:
                layout1_image.setBackgroundResource(R.mipmap.main_index_press);
                layout1_text.setTextColor(getResources().getColor(R.color.black));
                setlayou2();
                setlayou3();
                setlayou4();
                break;
            case 1:
                setlayou1();
                layout2_image.setBackgroundResource(R.mipmap.main_kz_press);
                layout2_text.setTextColor(getResources().getColor(R.color.black));
                setlayou3();
                    setlayou4();


                break;
            case 2:
                setlayou1();
                setlayou2();
                layout3_image.setBackgroundResource(R.mipmap.main_xx_press);
                layout3_text.setTextColor(getResources().getColor(R.color.black));
                setlayou4();
                break;
            case 3:
                setlayou1();
                setlayou2();
                setlayou3();
                layout4_image.setBackgroundResource(R.mipmap.main_wd_press);
                layout4_text.setTextColor(getResources().getColor(R.color.black));

                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both dialogs are null until an update has been offered and accepted. So the first check
        // comes from initView, and an open dialog is never stacked with a second offer.
        if(mDialog!=null&&mUpdatedialog!=null){
            if(!mDialog.isShowing()&&!mUpdatedialog.isShowing()){
                updateVersion();
            }
        }
        Log.e("WeChat", "onResume" + this.getLocalClassName());

    }

    /**
     * Requests page 1 of the user's companies with a page size of 10000, so a single page covers
     * the list. The reply is parsed as CreateBean and delivered to mHandle as what 1.
     */
    private void requestCtCompany() {
        String url = HttpUrls.QUERYCOMPANYLIST.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            param.put("pageNo", 1);
            param.put("pageSize", "10000");
            param.put("userId", MyApplication.ID);
            // Every request body wraps its specific param object together with the shared ip and
            // token.
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, jsonObject.toString(), CreateBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local versionCode as the client version together with the device type. The reply
     * is parsed as UpdateBean and delivered to mHandle as what 3.
     */
    private void updateVersion() {
        String url = HttpUrls.BANBENUPDATE.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            param.put("clientVersion",  String.valueOf(getLocalVersion(MainActivity.this)));
            param.put("deviceType", "ANDROID");
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.getInstance().doPost(this, url, jsonObject.toString(), UpdateBean.class, mHandle, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestHasNewMessage() {
        // The user ID is appended to the query string without encoding. The reply is parsed as
        // HasNewMessageBean and delivered as what 2.
        String url = HttpUrls.HASNEWMESSAGE.getUrl()+"?userId="+MyApplication.ID;
        OkHttpUtils.doGet(this, url, HasNewMessageBean.class, mHandle, 2);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here covers a download still running when the activity is destroyed. Clearing
        // the handler then drops pending replies and the delayed login redirect, so neither
        // touches a destroyed activity.
        if (isBindService) {
            unbindService(conn);
            isBindService = false;
        }
        mHandle.removeCallbacksAndMessages(null);
    }
    /**
     * 获取当前本地apk的版本
     */
    public static   String getLocalVersion(Context mContext) {
        // Returns the integer versionCode as text (for example "15"), not the versionName. It
        // returns an empty string if the package lookup fails.
        String version="";
        try {
            PackageInfo packageInfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version=String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Shows the update offer with the server's description. Cancel closes it and, for a forced
     * update, also finishes this activity. Confirm closes it and, given a non-null url, starts the
     * download through VersionUpdate and opens the progress dialog; a null url only closes the
     * offer.
     */
    private void showDialog(final String url,String content, final Context context) {
        mDialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.service_result, null, false);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if(isQiangZUpdate==true){
                    finish();
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if(url==null){
                    return;
                }
                VersionUpdate.checkVersion(MainActivity.this,url);
                showUpdateDialog(context);
            }
        });
        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        mDialog.setCanceledOnTouchOutside(false);//使用该方法设置点击外部不能取消弹出框 第二种方法：setCancelable(false)，点击外部或物理返回键都无法取消；
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        mDialog.show();
    }

    /**
     * Builds the non-cancellable progress dialog and assigns bnp, which the service listener
     * writes to. The service callback dismisses this dialog when the download ends.
     */
    private void showUpdateDialog(Context context) {
        mUpdatedialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_update, null, false);
        bnp= (NumberProgressBar) view.findViewById(R.id.number_bar);
        mUpdatedialog.setContentView(view);
        Window dialogWindow = mUpdatedialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        mUpdatedialog.setCanceledOnTouchOutside(false);//使用该方法设置点击外部不能取消弹出框 第二种方法：setCancelable(false)，点击外部或物理返回键都无法取消；
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        mUpdatedialog.show();
    }


    /**
     * 过滤.和空格的方法
     */
    public  String removeTrim(String content){
        // Deletes every listed punctuation mark, ASCII or full-width, including '.', then trims
        // only leading and trailing whitespace. For example, " 1.2.3 " becomes "123", while inner
        // spaces and letters stay.
        String regex="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regex); Matcher m = pattern.matcher(content);
        return m.replaceAll("").trim();
    }

}
