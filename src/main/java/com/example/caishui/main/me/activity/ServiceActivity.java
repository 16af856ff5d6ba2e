/*
 * Shows the user's service records as a paged list with pull-to-refresh, load-more and delete.
 * requestData and deleteOrder send JSON bodies through OkHttpUtils.doPost, and the replies come
 * back to the MyHandle handler: what 1 carries a list page and what 3 a delete result, while what
 * 10 switches to the error panel. The fields page, pageSize and pageCount are shared between the
 * request code and the handler. Resume, refresh and a successful delete reset page to 1, load-more
 * increments it, and the handler uses them to clear or append and to decide whether more pages
 * exist.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.adapter.ServiceActivityAdapter;
import com.example.caishui.main.me.bean.ServiceBean;
import com.example.caishui.main.me.bean.ServiceResultBean;
import com.example.caishui.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_service)
public class ServiceActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTitle;
    ServiceActivityAdapter serviceActivityAdapter;
    /**
     * The adapter is built over this same list, so the handler fills it in place and then notifies
     * the wrapping adapter.
     */
    private List<ServiceBean.DataBean.ListBean>mlistItem = new ArrayList<>();
    /**
     * The handler holds the activity only weakly, and replies that arrive after the activity is
     * collected are ignored.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * This is the 1-based number of the page requested next. The handler reads it to decide
     * whether to clear the list or append to it.
     */
    private int page = 1;
    /**
     * The page size is sent as a string and replaced by the server's value on each successful
     * page. It is parsed back to a number for the no-more check.
     */
    private String pageSize = "8";
    /**
     * The total item count starts at 2 and is overwritten by the server's count after the first
     * successful page.
     */
    private int pageCount = 2;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView = (LRecyclerView) findViewById(R.id.rl_book);
        // RecyclerView 设置一个显示模式，默认为纵向的 linearLayout
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.myservice);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        // The HUD shown here is dismissed by the handler once the first reply arrives.
        progressHUD = new ZProgressHUD(this, 2, "加载中...");
        progressHUD.show();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceActivity.this.onBackPressed();
            }
        });
        // The delete callback from a list row is routed to deleteOrder.
        serviceActivityAdapter = new ServiceActivityAdapter(this,mlistItem);
        serviceActivityAdapter.setDeleterOrder(new ServiceActivityAdapter.deleterOrder() {
            @Override
            public void delete(String id) {
                deleteOrder(id);
            }
        });
        mLlError = (LinearLayout) findViewById(R.id.ll_error);
        // The retry button on the error panel requests the current page again.
        findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // The adapter is wrapped for LRecyclerView, so change notifications go to this wrapper
        // rather than to serviceActivityAdapter.
        adapter = new LRecyclerViewAdapter(serviceActivityAdapter);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求数据
        page = 1;
        requestData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                requestData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. A non-200 reply steps it back, so the
                // next load-more retries the same page.
                page++;
                requestData();
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        String url2 = HttpUrls.SERVIVELIST.getUrl2();
        JSONObject object = new JSONObject();
        JSONObject object1 = new JSONObject();

        try {
            // The request fields sit inside "param", and ip and token wrap them at the top level.
            object.put("pageNo",page);
            object.put("pageSize", pageSize);
            object.put("userId", MyApplication.ID);

            object1.put("ip",MyApplication.IP);
            object1.put("param", object);
            object1.put("token",MyApplication.TOKEN);

            // The reply is delivered to mHandle with what 1.
            OkHttpUtils.doPost(this, url2, object1.toString(), ServiceBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void deleteOrder(String id){
        // This replaces the field's HUD so that whichever dialog is current can be dismissed by
        // the handler.
        progressHUD = new ZProgressHUD(this, 2, "删除中...");
        progressHUD.show();
        String url2 = HttpUrls.DELETEORDER.getUrl2();
        JSONObject object = new JSONObject();
        JSONObject object1 = new JSONObject();

        try {
            object.put("serviceId",id);

            object1.put("ip",MyApplication.IP);
            object1.put("param", object);
            object1.put("token",MyApplication.TOKEN);

            // The reply is delivered to mHandle with what 3.
            OkHttpUtils.doPost(this, url2, object1.toString(), ServiceResultBean.class, mHandle, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {

    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceActivity activity = (ServiceActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            ServiceBean serviceBean;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        serviceBean = (ServiceBean) msg.obj;
                        if (serviceBean.getCode() == 200) {
                            // Only page 1 clears the list, and later pages are appended after the
                            // existing items.
                            if (activity.page == 1) {
                                activity.mlistItem.clear();
                            }
                            activity.progressHUD.dismiss();
                            for (int i = 0; i < serviceBean.getData().getList().size(); i++) {
                                activity.mlistItem.add(serviceBean.getData().getList().get(i));
                            }
                            activity.mRecyclerView.setVisibility(View.VISIBLE);
                            activity.mLlError.setVisibility(View.GONE);
                            activity.mRecyclerView.refreshComplete(1);
                            activity.pageCount = serviceBean.getData().getCount();
                            activity.pageSize = serviceBean.getData().getPageSize();
                            activity.adapter.notifyDataSetChanged();
                            // For example, on page 2 with pageSize "8", 16 ≥ 15 marks the end of
                            // the list, while a count of 20 keeps load-more enabled.
                            if (activity.page * Integer.parseInt(activity.pageSize) >= activity.pageCount) {
                                activity.mRecyclerView.setNoMore(true);
                            } else {
                                activity.mRecyclerView.setNoMore(false);
                            }
                        } else {
                            activity.progressHUD.dismiss();
                            activity.mRecyclerView.refreshComplete(1);
                            // This undoes the increment made by onLoadMore.
                            if (activity.page > 1) {
                                activity.page--;
                            }
                        }
                    }
                    break;
                case 3:
                    ServiceResultBean serviceResultBean;
                    if (msg.obj!=null){
                        serviceResultBean = (ServiceResultBean) msg.obj;
                        if (serviceResultBean.getCode()==200){
                            ToastUtil.show("删除成功");
                            // After a delete the list reloads from page 1. The HUD stays up until
                            // that reload's reply dismisses it.
                            activity.page = 1;
                            activity.requestData();
                        } else {
                            activity.progressHUD.dismiss();
                        }
                    }
                    break;
                // What 10 is handled as a failed request: the list is hidden and the error panel
                // with its retry button is shown.
                case 10:
                    activity.progressHUD.dismiss();
                    activity.mRecyclerView.refreshComplete(1);
                    activity.mRecyclerView.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }


    }
}
