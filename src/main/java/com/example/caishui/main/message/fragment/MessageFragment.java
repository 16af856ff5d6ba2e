/*
 * Hosts the message screen: a title bar with a hidden back button, and two tabs, service notices
 * and system notices, paged by a ViewPager. Selecting the second tab posts a mark-all-read request
 * with type 1. A 200 reply reaches MyHandle, which asks the host MainActivity to check again for
 * new messages. The two child fragments are cached in fields, so the pager adapter always hands
 * back the same instances.
 */
package com.example.caishui.main.message.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseFragment;
import com.example.caishui.MainActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.message.bean.ReadAllMessageBean;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    /**
     * Replies are tagged what 1, the only case MyHandle handles.
     */
    private Handler mHandle = new MyHandle(this); //handle弱引用
    private TextView mTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created lazily by getItem and kept for this fragment's lifetime, so repeated getItem calls
     * for a position return one instance.
     */
    private ServiceNoticeFragment serviceNoticeFragment;
    private SystemNoticeFragment systemNoticeFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_loan;       //提供布局ID给BaseFragment
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // mBack is not declared in this class, so it comes from BaseFragment.
        mBack = (ImageView) view.findViewById(R.id.iv_title_left);
        mBack.setVisibility(View.GONE);    //返回键隐藏
        mTitle = (TextView) view.findViewById(R.id.toolbar_title); //初始化标题
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);  //初始化TabLayout
        mTitle.setText("消息");   //设置 标题为消息。


        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);  //初始化TabLayout
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);

        // The TabLayout's first child is the strip that holds the tab views. Dividers are drawn
        // only between tabs, inset by 50 pixels at the top and bottom.
        LinearLayout child = (LinearLayout) tabLayout.getChildAt(0); //tabLayout
        child.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        child.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.layout_divider_vertical));
        child.setDividerPadding(50);
        viewPager.setAdapter(new TablayoutAdapters(getFragmentManager())); //适配器
        tabLayout.setupWithViewPager(viewPager); //设置tab与vp 联动

        // Page 0 is selected before the listener is added, so the initial selection never triggers
        // the read-all request.
        viewPager.setCurrentItem(0);
        tabLayout.getTabAt(0).select();

        // Only reaching position 1 sends the request. Reselecting that tab does nothing, because
        // onTabReselected is empty, but switching away and back sends it again each time.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {  //监听标签的位置
                    requestReadAllMessage();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void requestReadAllMessage() { //请求网络阅读所有消息
        String url = HttpUrls.READALLMESSAGE.getUrl();    //请求网络地址
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("type", "1");                  //系统消息
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);

            // Tag 1 and ReadAllMessageBean must match the single case and cast in MyHandle.
            OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), ReadAllMessageBean.class, mHandle, 1);

        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and no reply reaches the handler.
            e.printStackTrace();
        }
    }

    /*
     * 功能： 展示消息的TabLayout的适配器类
     * */
    class TablayoutAdapters extends FragmentPagerAdapter { //标签页适配器

        public TablayoutAdapters(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) { //新建两个ServiceNoticeFragment和SystemNoticeFragment两个fragment页面

            // Position 0 maps to service notices and 1 to system notices. Any other position
            // returns null, which getCount keeps from being requested.
            switch (position) {
                case 0:
                    notifyDataSetChanged();     //展现页面数据
                    if (serviceNoticeFragment == null) {
                        serviceNoticeFragment = new ServiceNoticeFragment(getActivity());
                    }
                    return serviceNoticeFragment;
                case 1:
                    notifyDataSetChanged();      //展现页面数据
                    if (systemNoticeFragment == null) {
                        systemNoticeFragment = new SystemNoticeFragment();
                    }
                    return systemNoticeFragment;
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and getPageTitle. Raising it without adding
            // cases makes getItem return null for the extra page.
            return 2; //页面个数
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "服务通知";
                case 1:
                    return "系统通知";
                default:
                    break;
            }
            // Positions outside 0 and 1 get an empty tab title.
            return "";
        }
    }


    /*
     * 功能： 阅读所有消息成功后，重新请求是否有新消息
     * 方法列表：mainActivity.requestHasNewMessage();
     * */
    private static class MyHandle extends Handler {
        /**
         * Held weakly so a late reply addressed to a destroyed fragment is dropped.
         */
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment message) {
            weakReference = new WeakReference<>(message);  //弱引用
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageFragment fragment = (MessageFragment) weakReference.get();
            // The activity must also be attached, since the reply is forwarded to it.
            if (fragment == null || fragment.getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        ReadAllMessageBean data = (ReadAllMessageBean) msg.obj;
                        if (data.getCode() == 200) {
                            // Assumes the host activity is MainActivity. Hosting this fragment in
                            // any other activity would raise ClassCastException on a 200 reply.
                            MainActivity mainActivity = (MainActivity) fragment.getActivity();
                            mainActivity.requestHasNewMessage(); //请求是否有新的消息
                        }
                    }
                    break;
            }
        }
    }
}
