/*
 * Shows the signed-in user's profile page. Each time it resumes, it either sends the user to login
 * when no user ID is set, or posts two requests through OkHttpUtils: one for the profile and one
 * for the default company. Both replies come back to MyHandle, tagged with what codes 1 and 2.
 * Code 1 fills the phone, name and avatar, or, when the account is in use on another device,
 * clears the local login state and redirects to login after a 3-second dialog. Code 2 stores the
 * default company ID, which onClick checks before opening the invite screen.
 */
package com.example.caishui.main.me.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.me.activity.AccountActivity;
import com.example.caishui.main.me.activity.CompanyActivity;
import com.example.caishui.main.me.activity.EditActivity;
import com.example.caishui.main.me.activity.InvitationActivity;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.activity.ServiceActivity;
import com.example.caishui.main.me.activity.SettingActivity;
import com.example.caishui.main.me.bean.EditBean;
import com.example.caishui.main.me.bean.MorenCompanyBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * MyHandle holds this fragment only weakly. It is the callback target for both requests and
     * also runs the delayed redirect in showDialog, so one handler serves both network replies and
     * timing.
     */
    private Handler mHandle = new MyHandle(this);
    private ImageView mHead;
    private TextView mPhone;
    private TextView mName;

    /**
     * Filled only by a what-2 reply with code 200. Until one arrives, or when the server never
     * sends one, it stays empty and the invite row shows a toast instead of opening
     * InvitationActivity.
     */
    private String isMorenCompanyId = "";


    /*
     * 功能：提示账号已在其他设备登录，3秒后跳转登录页
     *
     * 参数:  context：上下文
     * */
    private void showDialog(Context context) {
        // Declared final so the delayed Runnable below can dismiss this exact dialog instance.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.zh_bd, null, false);
        TextView tv = ((TextView) inflate.findViewById(R.id.tv_content));  //修改Dialog提示内容
        tv.setText("您的账号已在其他设备登录");
        dialog.setContentView(inflate);   //加载布局
        final Window window = dialog.getWindow();  //对Dialog的配置
        WindowManager.LayoutParams attributes = window.getAttributes();   //加载Dialog属性
        dialog.setCanceledOnTouchOutside(false);       //设置点击空白区域是否可以关闭Dialog
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;     //设置Dialog宽为屏幕宽
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;    //设置Dialog的高为包裹内容的高。
        window.setAttributes(attributes);    //对Dialog进行属性设置
        window.setGravity(Gravity.CENTER); //设置Dialog位于屏幕中间
        dialog.show();                     //显示Dialog
        // The redirect is scheduled independently of the dialog. Touching outside cannot close the
        // dialog, but the back key can, and the login jump still fires 3000 ms later either way.
        mHandle.postDelayed(new Runnable() {  //Handle的延迟消息
            @Override
            public void run() {
                // If the fragment was detached during the 3 seconds, getActivity() is null.
                // Returning here skips both the redirect and the dismiss.
                if (getActivity() == null) {
                    return;
                }
                // Login is started before the host activity finishes, so the new screen takes its
                // place and back does not return to the stale profile.
                startActivity(new Intent(getActivity(), LoginActivity.class)); //跳转到LoginActivity
                dialog.dismiss();   //关闭Dialog
                getActivity().finish();    //关闭当前的Activity
            }
        }, 3000);

    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Each row registered here is routed to onClick, which switches on the view ID. A new row
        // needs both a listener here and a case there.
        view.findViewById(R.id.rl_bj).setOnClickListener(this);   //编辑资料
        view.findViewById(R.id.ll_company).setOnClickListener(this); //查看公司
        view.findViewById(R.id.service).setOnClickListener(this);     //安采代理人
        view.findViewById(R.id.rl_zhanghu).setOnClickListener(this);     //账户明细
        view.findViewById(R.id.rl_setting).setOnClickListener(this); //设置页面
        view.findViewById(R.id.rl_yanqing_kanzhang).setOnClickListener(this); //邀请看帐
        view.findViewById(R.id.rl_swjm).setOnClickListener(this); //商务加盟


        mHead = (ImageView) view.findViewById(R.id.iv_head);       //头像
        mPhone = (TextView) view.findViewById(R.id.tv_phone);    //手机号
        mName = (TextView) view.findViewById(R.id.tv_name);      //昵称
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty MyApplication.ID means nobody is signed in. Both requests run on every resume,
        // so returning from EditActivity shows the edited profile.
        if (!MyApplication.ID.isEmpty()) {
            requestData();
            requestMorenId();
        } else {
            MyApplication.isMyFragment = true;
            startActivity(new Intent(getActivity(), LoginActivity.class));     //如果没登陆跳LoginActivity登陆
            // Finishes the whole host activity, not just this fragment, so the user cannot
            // navigate back to an empty profile page.
            getActivity().finish();
        }
    }

    /*
     * 功能：点击事件相应
     *
     * 方法列表：
     *           R.id.ll_company:      //查看公司
     *           R.id.rl_bj:           //编辑资料
     *           R.id.rl_setting:      //设置页面
     *           R.id.rl_swjm:         //商务加盟
     *           R.id.service:         //安采代理人
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_company:
                startActivity(new Intent(getActivity(), CompanyActivity.class));   //查看公司
                break;
            case R.id.rl_bj:
                startActivity(new Intent(getActivity(), EditActivity.class));   //编辑资料
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class)); //设置页面
                break;
            case R.id.rl_swjm:
                //通过WebView加载网页，进行商务加盟
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The page address and the title travel as the extras "url" and "title".
                intent.putExtra("url", "http://www.company.example/h5/joinus.html");
                intent.putExtra("title", "商务加盟");
                startActivity(intent);
                break;
            case R.id.rl_zhanghu:
                startActivity(new Intent(getActivity(), AccountActivity.class)); //账户明细
                break;
            case R.id.rl_yanqing_kanzhang:
                // The company ID arrives asynchronously from the what-2 reply. A tap before that
                // reply lands, or after a non-200 reply, gets the toast.
                if (isMorenCompanyId.isEmpty()) {
                    ToastUtil.show("没有邀请看账公司!");
                    return;
                }
                startActivity(new Intent(getActivity(), InvitationActivity.class));  //邀请有账公司
                break;
            case R.id.service:
                startActivity(new Intent(getActivity(), ServiceActivity.class)); //安采代理人
                break;
            default:
                break;
        }
    }

    /*
     * 功能：请求网络，用户信息，成功后让UI更新
     *
     * 方法列表：
     *          HttpUrls.MEZILIAO.getUrl();
     *          OkHttpUtils.doPost(getActivity(),url,jsonObject.toString(),EditBean.class,mHandle,1);
     *
     * 参数：JSON对象{param:{"userId":MyApplication.ID},ip:MyApplication.IP,token:MyApplication.TOKEN}
     * */
    private void requestData() {
        String url = HttpUrls.MEZILIAO.getUrl();   //获得URL路径
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);   //请求令牌
            // The tag 1 becomes msg.what, and MyHandle casts what-1 objects to EditBean, so this
            // tag and class must stay paired.
            OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), EditBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 功能：请求网络默认公司ID，成功后保存默认公司ID
     *
     * 方法列表：
     *          HttpUrls.MORENGSID.getUrl();
     *          OkHttpUtils.doPost(getActivity(),url,jsonObject.toString(),MorenCompanyBean.class,mHandle,2);
     * 参数：JSON对象{param:{"userId":MyApplication.ID},ip:MyApplication.IP,token:MyApplication.TOKEN}
     * */
    private void requestMorenId() {
        String url = HttpUrls.MORENGSID.getUrl();   //获得URL路径
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            // Tag 2 pairs with the MorenCompanyBean cast in MyHandle's second case.
            OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), MorenCompanyBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_me;
    }

    /*
     * 功能：网络请求成功后，回调方法
     *
     * 参数：message对象，其中Code传出一个判断标志，用来区分表示账户是否在其他设备登录或者是否退出
     *
     * 方法列表
     *      SharedPreferencesUtil.saveUser(fragment.getActivity(), "login", "loginSucess", null); //判断用户是否登录的标识  sd中存入的的标识
     *      Glide.with(fragment.getActivity()).load(obj.getData().getHeadImgUrl()).into(fragment.mHead);  //设置iv_head头像
     *      fragment.showDialog(fragment.getActivity());
     * */
    private static class MyHandle extends Handler {
        /**
         * A weak reference lets a reply that arrives after the fragment is gone skip the update
         * instead of keeping the fragment alive.
         */
        private WeakReference<Fragment> weakReference = null;  //声明弱引用

        public MyHandle(Fragment message) {
            weakReference = new WeakReference<>(message);  //初始化弱引用，避免内存泄漏
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is typed Fragment, but only MyFragment constructs this handler, so the
            // cast holds.
            MyFragment fragment = (MyFragment) weakReference.get();      //获得弱引用的MyFragment
            if (fragment == null) return;
            switch (msg.what) {
                case 1:
                    // A null obj is ignored, leaving every view unchanged.
                    if (msg.obj != null) {
                        EditBean data = (EditBean) msg.obj;
                        if (data.getCode() == 200) {
                            // Each field is applied only when non-null. For example, a reply with
                            // a name but no avatar updates the name and leaves the previous image
                            // in place.
                            if (data.getData().getMobile() != null) {
                                fragment.mPhone.setText(data.getData().getMobile());    //设置mPhone手机号
                            }
                            if (data.getData().getName() != null) {
                                fragment.mName.setText(data.getData().getName() + "");   //设置mName用户名
                            }
                            if (data.getData().getHeadImgUrl() != null) {
                                Glide.with(fragment.getActivity()).load(data.getData().getHeadImgUrl())
                                        .into(fragment.mHead);                             //设置iv_head头像
                            }
                        } else if (data.getCode() == 40002) { //账号在其他设备登录，清除本地登录标识
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(fragment.getActivity(), "login", "loginSucess", null); //判断用户是否登录的标识  sd中存入的的标识
                                MyApplication.ID = "";
                                // The token is overwritten with a fixed literal together with
                                // clearing the ID, so later requests no longer carry the old
                                // token.
                                MyApplication.TOKEN = "12345";
                                fragment.showDialog(fragment.getActivity());   //提示账号已在其他设备登录，并跳转登录页

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        MorenCompanyBean data = (MorenCompanyBean) msg.obj;
                        if (data.getCode() == 200) {
                            // Only a 200 reply overwrites the stored ID. Any other code keeps the
                            // previous value, which may be empty.
                            fragment.isMorenCompanyId = data.getData().getCompanyId();
                        }
                    }
                    break;
            }

        }
    }

}
