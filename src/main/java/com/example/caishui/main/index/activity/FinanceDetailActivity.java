/*
 * Shows a paged news list under a banner of images, and opens each item or banner in
 * WebViewActivity. Every request goes through OkHttpUtils with a message code, and MyHandle routes
 * replies by that code: 1 for list pages, 2 for banner data, 3 and 4 for the two calls made on an
 * item click, and 10 for the error panel. page, pageSize and pageCount are shared between the
 * listeners that request pages and the handler that decides when paging ends. A reply code of
 * 40002 on banner or click requests clears the saved login and sends the user to LoginActivity
 * through showDialog.
 */
package com.example.caishui.main.index.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.index.adapter.FinanceAdapter;
import com.example.caishui.main.index.bean.IndexBannerBean;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.bean.FinanceBean;
import com.example.caishui.main.me.bean.SeeCountBean;
import com.example.caishui.util.GlideImageLoader;
import com.example.caishui.util.SharedPreferencesUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_finance_detail)
public class FinanceDetailActivity extends BaseActivity implements View.OnClickListener{
    private Banner banner;
    private TextView mTitle;
    private LRecyclerView mRvFinace;
    private int page=1;
    private LRecyclerViewAdapter adapter;
    /**
     * Created at field init, before any request is sent, so every reply can reach it.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Sent as the request size; replaced by the server's page size after each successful page, and
     * parsed as an int for the end-of-list check.
     */
    private String pageSize ="8";
    /**
     * Total item count from the last successful page, compared with page * pageSize.
     */
    private int pageCount = 0;
    /**
     * Parallel to mPicList: entry i here supplies the jump URL for image i there, because both are
     * appended in the same loop.
     */
    List<IndexBannerBean.DataBean> mBannerList = new ArrayList<>();
    List<String> mPicList = new ArrayList<>();
    private List<FinanceBean.DataBean.ListBean> mBeanList = new ArrayList<>();
    /**
     * Once set, it stays set for the life of this activity; an item click fires two requests that
     * can both return 40002, and this flag keeps the second from opening another dialog and
     * queueing another LoginActivity launch.
     */
    private boolean isReloginShown = false;
    private void showDialog(Context ctx) {
        if (isReloginShown) {
            return;
        }
        isReloginShown = true;
        final Dialog dialog = new Dialog(ctx, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View v = inflater.inflate(R.layout.zh_bd, null, false);// 得到加载view
        TextView content = (TextView) v.findViewById(R.id.tv_content);
        content.setText("您的账号已在其他设备登录");
        dialog.setContentView(v);// 设置布局
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        dialog.setCanceledOnTouchOutside(false);

        // 设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗体
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中
        dialog.show();// 显示对话框
        // After three seconds the dialog is closed, LoginActivity is started and this screen is
        // finished; posted on mHandle, so it runs on the main thread.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FinanceDetailActivity.this, LoginActivity.class));
                dialog.dismiss();
                FinanceDetailActivity.this.finish();
            }
        },3000);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Banner request with type "2"; the reply comes back as message what 2.
     */
    private void requestDatapIC() {
        String url = HttpUrls.LUNBOPIC.getUrl();
        JSONObject param = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            param.put("type", "2");
            object.put("ip", MyApplication.IP);
            object.put("param", param);
            object.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, object.toString(), IndexBannerBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mRvFinace = (LRecyclerView) findViewById(R.id.rl_finance);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText("财税咨询");
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mBack.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.ll_error);
        // The retry panel reloads the current page with message code 1, so the reply goes through
        // the normal list path.
        findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(page, 1);
            }
        });
        mRvFinace.setLayoutManager(new LinearLayoutManager(this));
        FinanceAdapter financeAdapter = new FinanceAdapter(this, mBeanList);
        adapter = new LRecyclerViewAdapter(financeAdapter);
        // Each click sends a detail request (what 4) and a view-count request (what 3) with the
        // same body, and opens the web page at once without waiting; those replies are only
        // checked for code 40002.
        financeAdapter.setClick(new FinanceAdapter.Click() {
            @Override
            public void click(int i) {
                String url = HttpUrls.ZIXUNXIANGQIANG.getUrl();
                String url2 = HttpUrls.ZIXUNDIJILIANG.getUrl();
                JSONObject param = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    param.put("id", mBeanList.get(i).getId());
                    object.put("ip", MyApplication.IP);
                    object.put("param", param);
                    object.put("token", MyApplication.TOKEN);
                    OkHttpUtils.doPost(FinanceDetailActivity.this, url, object.toString(), FinanceBean.class, mHandle, 4);
                    OkHttpUtils.doPost(FinanceDetailActivity.this, url2, object.toString(), SeeCountBean.class, mHandle, 3);
                    Intent intent = new Intent(FinanceDetailActivity.this,WebViewActivity.class);
                    intent.putExtra("title","咨询详情");
                    // The item id is appended to the page address as newid.
                    intent.putExtra("url","https://h5.newsportal.example/newsdetails2.html?newid="+mBeanList.get(i).getId());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Inflated with the content view as parent only to get layout params (attachToRoot is
        // false), then added as a list header so the banner scrolls with the items.
        View view = LayoutInflater.from(this).inflate(R.layout.banner_layout,(ViewGroup) findViewById(android.R.id.content),false);
        banner = (Banner) view.findViewById(R.id.banner);
        adapter.addHeaderView(view);
        mRvFinace.setAdapter(adapter);
        // The banner is requested once here; the list itself is loaded from onResume.
        requestDatapIC();
    }
    /**
     * Images come from the mPicList field and click targets from mList; position i of the banner
     * maps to mList.get(i).
     */
    public void setBanners(final List<IndexBannerBean.DataBean> mList) {

        banner.setDelayTime(3000);
        banner.setImages(mPicList);
        banner.setIndicatorGravity(6);
        banner.setBannerAnimation(Transformer.Default);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent it = new Intent(FinanceDetailActivity.this, WebViewActivity.class);
                it.putExtra("url", mList.get(position).getJumpUrl());
                it.putExtra("title", "详情");
                startActivity(it);
            }
        });
        banner.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes always restart from the first page, so returning from the web page reloads page
        // 1 and the handler clears the old rows.
        page = 1;
        requestData(page, 1);
    }

    /**
     * The page argument only fills the request; the handler reads the page field to decide whether
     * to clear the list and to step back on failure.
     */
    private void requestData(int page, int handleWhat) {
        String url = HttpUrls.ZIXUN.getUrl();
        JSONObject param = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            param.put("pageNo",page);
            param.put("pageSize",pageSize);
            param.put("type", 2);
            object.put("ip", MyApplication.IP);
            object.put("param", param);
            object.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, object.toString(), FinanceBean.class, mHandle, handleWhat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRvFinace.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestData(page, 1);
            }
        });
        mRvFinace.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before requesting; if the load fails the handler steps page back, so
                // the next load-more asks for the same page again.
                page++;
                requestData(page, 1);
            }
        });
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FinanceDetailActivity activity = (FinanceDetailActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // Example: with pageSize 8 and count 20, page 2 gives 16 > 20, false, so
                    // loading continues; page 3 gives 24 > 20 and sets no more.
                    if(msg.obj!=null){
                        FinanceBean dailyBean = (FinanceBean) msg.obj;
                        if (dailyBean.getCode() == 200) {
                            // Only the first page replaces the rows; later pages append to them.
                            if(activity.page==1){
                                activity.mBeanList.clear();
                            }
                            for (int i = 0; i < dailyBean.getData().getList().size(); i++) {
                                activity.mBeanList.add(dailyBean.getData().getList().get(i));
                            }
                            activity.mRvFinace.setVisibility(View.VISIBLE);
                            activity.mLlError.setVisibility(View.GONE);
                            activity.mRvFinace.refreshComplete(1);
                            activity.pageSize = dailyBean.getData().getPageSize();
                            activity.pageCount = dailyBean.getData().getCount();
                            activity.adapter.notifyDataSetChanged();
                            if(activity.page*Integer.parseInt(activity.pageSize)>activity.pageCount){
                                activity.mRvFinace.setNoMore(true);
                            }else{
                                activity.mRvFinace.setNoMore(false);
                            }
                            // Leaves the switch on success so the failure steps below run only for
                            // a null reply or a non-200 code.
                            break;
                        }
                    }
                    activity.mRvFinace.refreshComplete(1);
                    // Undoes the increment made by onLoadMore; page 1 stays at 1. For example, a
                    // failed load of page 3 sets page back to 2.
                    if (activity.page > 1) {
                        activity.page--;
                    }
                    break;
                case 2:
                    if(msg.obj!=null){
                        IndexBannerBean bannerBean = (IndexBannerBean) msg.obj;
                        if(bannerBean.getCode()==200){
                            // Each successful banner reply appends to both lists rather than
                            // replacing them.
                            for (int i = 0; i < bannerBean.getData().size(); i++) {
                                activity.mBannerList.add(bannerBean.getData().get(i));
                                activity.mPicList.add(bannerBean.getData().get(i).getImgUrl());
                            }
                            activity.adapter.notifyDataSetChanged();
                            activity.setBanners(activity.mBannerList);
                        }else{
                            // 40002 clears the saved login, empties the ID, resets the token to a
                            // fixed value and shows the relogin dialog.
                            if(bannerBean.getCode()==40002){
                                try {
                                    SharedPreferencesUtil.getInstance().saveUser(activity, "login", "loginSucess", null);
                                    MyApplication.ID = "";
                                    MyApplication.TOKEN = "12345";
                                    activity.showDialog(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    if(msg.obj!=null){
                        SeeCountBean bean = (SeeCountBean) msg.obj;
                        if(bean.getCode()==40002){
                            try {
                                SharedPreferencesUtil.getInstance().saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 4:
                    if(msg.obj!=null){
                        FinanceBean dailyBean = (FinanceBean) msg.obj;
                        if(dailyBean.getCode()==40002){
                            try {
                                SharedPreferencesUtil.getInstance().saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10:
                    // Swaps the list for the error panel and stops the refresh indicator; the
                    // ll_flash click then requests the current page again.
                    activity.mRvFinace.refreshComplete(1);
                    activity.mRvFinace.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
