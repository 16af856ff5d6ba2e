/*
 * Shows a paged list of company invitations for the signed-in user. The first page is requested
 * when the views are built, and pull-to-refresh, load-more and the error retry button request
 * more. Each request is posted through OkHttpUtils.doPost with a weakly referencing handler. The
 * handler fills the shared list, updates the paging fields and switches between the list, the
 * empty view and the error layout.
 */
package com.example.caishui.main.me.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.adapter.InvidateFragmentAdapter;
import com.example.caishui.main.me.bean.InvidateBean;
import com.example.caishui.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvidateFragment extends BaseFragment {
    /**
     * Replies come back here. A list reply carries what 1 and a message with what 10 shows the
     * error layout.
     */
    private Handler mHandle = new MyHandle(this);
    private LRecyclerView mRecyclerView;
    LRecyclerViewAdapter adapter;
    private List<InvidateBean.DataBean.ListBean> mList = new ArrayList<>();
    private int page = 1;
    private String pageSize = "8";
    private int pageCount = 0;
    private LinearLayout mNoData;

    /**
     * Unlike the created-companies list, resuming does not reload; loading is started only in
     * initView and by the user actions.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same ip, token and param envelope as the other requests, and sends the current page
     * with pageSize.
     */
    private void requestDataDetail() {
        String url = HttpUrls.INVITATECOMPANY.getUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("pageNo", page);
            jsonObject1.put("pageSize", pageSize);
            jsonObject1.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", jsonObject1);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), InvidateBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.rl_invidate);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLlError = (LinearLayout) view.findViewById(R.id.ll_error);
        view.findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDataDetail();
            }
        });
        adapter = new LRecyclerViewAdapter(new InvidateFragmentAdapter(mList, getActivity()));
        mRecyclerView.setAdapter(adapter);
        mNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        // The first page is requested as soon as the views and adapter exist, since the handler
        // writes into both.
        requestDataDetail();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestDataDetail();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, and a rejected reply lowers it again.
                page++;
                requestDataDetail();
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_invidate;
    }

    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        /**
         * Runs only while the fragment is still reachable through the weak reference.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final InvidateFragment fragment = (InvidateFragment) weakReference.get();
            if (fragment == null) return;
            switch (msg.what) {
                // Ends any refresh in progress and replaces the list with the error layout.
                case 10:
                    fragment.mRecyclerView.refreshComplete(1);
                    fragment.mLlError.setVisibility(View.VISIBLE);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    break;
                case 1:
                    if (msg.obj != null) {
                        InvidateBean invidateBean = (InvidateBean) msg.obj;
                        if (invidateBean.getCode() == 200) {
                            // Page 1 replaces the list contents; later pages are appended.
                            if (fragment.page == 1) {
                                fragment.mList.clear();
                            }
                            fragment.mRecyclerView.refreshComplete(1);
                            fragment.pageCount = invidateBean.getData().getCount();
                            fragment.pageSize = invidateBean.getData().getPageSize();
                            // The current page is taken from the server's pageNo, so the next
                            // load-more continues from the page actually returned.
                            fragment.page = Integer.parseInt(invidateBean.getData().getPageNo());
                            fragment.mLlError.setVisibility(View.GONE);
                            fragment.mRecyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < invidateBean.getData().getList().size(); i++) {
                                fragment.mList.add(invidateBean.getData().getList().get(i));
                            }
                            fragment.adapter.notifyDataSetChanged();
                            // With page 1, pageSize "8" and count 5, 8 >= 5, so load-more turns
                            // off. With count 9 it stays on.
                            if (fragment.page * Integer.parseInt(fragment.pageSize) >= fragment.pageCount) {
                                fragment.mRecyclerView.setNoMore(true);
                            } else {
                                fragment.mRecyclerView.setNoMore(false);
                            }
                            // The empty view is shown only when no rows remain after the reply is
                            // applied.
                            if (fragment.mList.size() == 0) {
                                fragment.mNoData.setVisibility(View.VISIBLE);
                            } else {
                                fragment.mNoData.setVisibility(View.GONE);
                            }
                        } else {
                            // Any code other than 200 shows the server's message, stops the
                            // refresh and steps page back, so a failed load-more from page 1 to 2
                            // leaves page at 1.
                            ToastUtil.show(invidateBean.getMsg());
                            fragment.mRecyclerView.refreshComplete(1);
                            if (fragment.page > 1) {
                                fragment.page--;
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {

                    }
                    break;
                case 3:
                    if (msg.obj != null) {

                    }
                    break;
            }
        }
    }
}
