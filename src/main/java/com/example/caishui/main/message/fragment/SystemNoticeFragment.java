/*
 * Shows a paged list of type "1" messages from the same MESSAGESERVICEORSYSTEM endpoint that
 * ServiceNoticeFragment uses. The first page reloads on every resume and on pull-to-refresh, and
 * load-more appends the next page. requestData posts the request with mHandle and what code 1, and
 * the handler's case 1 reads the MessageBean reply into mList, which the adapter shares, then
 * decides whether more pages remain. It has no item clicks and no special branch for other reply
 * codes.
 */
package com.example.caishui.main.message.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.MessageBean;
import com.example.caishui.main.message.adapter.FragmentSystemAdapter;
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

public class SystemNoticeFragment extends BaseFragment {
    private LRecyclerView mSystemRecycleView;
    /**
     * Shared with FragmentSystemAdapter, so the handler changes it in place and then notifies the
     * adapter.
     */
    List<MessageBean.DataBean.ListBean> mList = new ArrayList<>();
    private LRecyclerViewAdapter adapter;
    private Handler mHandle = new MyHandle(this);
    private int page = 1;
    /**
     * pageSize starts as "8" and is replaced by the server's value after each successful load.
     * pageCount holds the server count used in the no-more test.
     */
    private String pageSize = "8";
    private int pageCount = 2;
    /**
     * Holds the fragment weakly so a pending reply cannot keep it alive after it is destroyed.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;
        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemNoticeFragment fragment = (SystemNoticeFragment) weakReference.get();
            if (fragment == null) return;
            switch (msg.what) {
                // Stops the HUD and the refresh indicator, and undoes a load-more page step so the
                // same page is retried next time.
                case 10:
                    fragment.progressHUD.dismiss();
                    fragment.mSystemRecycleView.refreshComplete(1);
                    if (fragment.page > 1) {
                        fragment.page--;
                    }
                    break;
                case 1:
                    if (msg.obj!=null) {
                        MessageBean returnType = (MessageBean) msg.obj;
                        if (returnType.getCode() == 200) {
                            // Page 1 replaces the list; later pages append to it.
                            if (fragment.page == 1) {
                                fragment.mList.clear();
                            }
                            fragment.progressHUD.dismiss();
                            for (int i = 0; i < returnType.getData().getList().size(); i++) {
                                fragment.mList.add(returnType.getData().getList().get(i));
                            }
                            fragment.adapter.notifyDataSetChanged();
                            fragment.mSystemRecycleView.refreshComplete(1);
                            fragment.pageCount = returnType.getData().getCount();
                            fragment.pageSize = returnType.getData().getPageSize();
                            fragment.adapter.notifyDataSetChanged();
                            // With pageSize "8" and count 12, page 1 gives 8 < 12, so more remain;
                            // page 2 gives 16 >= 12, so load-more is switched off.
                            if (fragment.page * Integer.parseInt(fragment.pageSize) >= fragment.pageCount) {
                                fragment.mSystemRecycleView.setNoMore(true);
                            }else {
                                fragment.mSystemRecycleView.setNoMore(false);
                            }
                        } else {
                            fragment.progressHUD.dismiss();
                            fragment.mSystemRecycleView.refreshComplete(1);
                            if (fragment.page > 1) {
                                fragment.page--;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSystemRecycleView = view.findViewById(R.id.rv_system_notice);
        mSystemRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LRecyclerViewAdapter(new FragmentSystemAdapter(getActivity(),mList));
        mSystemRecycleView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from the first page.
        page = 1;
        requestData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSystemRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestData();
            }
        });
        mSystemRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request, and a failed reply decrements it again.
                page++;
                requestData();
            }
        });
    }

    private void requestData() {
        // The HUD is built on first use and reused afterwards; the handler dismisses this same
        // instance.
        if (progressHUD == null) {
            progressHUD = new ZProgressHUD(getActivity(),2,"加载中...");
        }
        progressHUD.show();
        String url = HttpUrls.MESSAGESERVICEORSYSTEM.getUrl();
        JSONObject jsonParam = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonParam.put("pageNo",page);
            jsonParam.put("pageSize",pageSize);
            // Type "1" selects system messages; the service list sends "2".
            jsonParam.put("type","1");
            jsonParam.put("userId",MyApplication.ID);
            jsonData.put("ip",MyApplication.IP);
            jsonData.put("param",jsonParam);
            jsonData.put("token",MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, jsonData.toString(), MessageBean.class, mHandle,1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_system_notice;
    }
}
