/*
 * Loads balance-sheet rows (request type 2) for the hosting BalanceSheetActivity and shows them in
 * a pull-to-refresh list. initView builds the list and sends the first request, and each pull-down
 * sends the same request again; both paths go through requestDate, which posts a JSON body through
 * OkHttpUtils and tags the reply with message code 1 for MyHandler. MyHandler refills mDataList
 * and redraws the list on code 200, or shows the server message otherwise. The fragment must sit
 * inside a BalanceSheetActivity, because requestDate reads billDate and customerId from it.
 */
package com.example.caishui.main.account.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.account.activity.BalanceSheetActivity;
import com.example.caishui.main.account.adapter.BalaceFragmentAdapter;
import com.example.caishui.main.account.bean.BalanceBean;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiabilitiesFragment extends BaseFragment {
    private LRecyclerView mRlLiabilities;
    /**
     * Wraps adapter to supply the refresh header that LRecyclerView drives; after a data change
     * the handler notifies both this wrapper and the inner adapter.
     */
    LRecyclerViewAdapter lRecyclerViewAdapter;
    BalaceFragmentAdapter adapter;
    /**
     * Handed to BalaceFragmentAdapter in initView; the handler clears and refills this same list
     * object instead of assigning a new one, then notifies the adapters.
     */
    private List<BalanceBean.DataBean> mDataList = new ArrayList<>();


    /**
     * Receives the parsed reply of each requestDate call as message what 1.
     */
    private Handler handler = new MyHandler(this);
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_liabilities;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRlLiabilities = (LRecyclerView) view.findViewById(R.id.rl_liabilities);
        mRlLiabilities.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BalaceFragmentAdapter(getActivity(), mDataList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRlLiabilities.setAdapter(lRecyclerViewAdapter);
        // First load as soon as the views exist; later loads come only from pull-to-refresh.
        requestDate();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRlLiabilities.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDate();
            }
        });
    }

    /**
     * Builds {"ip", "param": {billDate, customerId, type: 2}, "token"}; the reply arrives
     * asynchronously as a BalanceBean in MyHandler.
     */
    public void requestDate() {
        String url = HttpUrls.ZICANFUZAIBIAO.getUrl2();
        JSONObject param = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            // Throws ClassCastException if the host activity is not a BalanceSheetActivity.
            param.put("billDate",((BalanceSheetActivity)getActivity()).billDate);
            param.put("customerId",((BalanceSheetActivity)getActivity()).customerId);
            param.put("type",2);
            object.put("ip", MyApplication.IP);
            object.put("param",param);
            object.put("token",MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, object.toString(), BalanceBean.class, handler, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class MyHandler extends Handler {
        /**
         * Holds the fragment weakly so a pending reply does not keep a destroyed fragment in
         * memory.
         */
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiabilitiesFragment fragment = (LiabilitiesFragment) weakReference.get();
            // The fragment may already be collected when a late reply arrives; the reply is then
            // dropped.
            if (fragment == null) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        BalanceBean balanceBean = (BalanceBean) msg.obj;
                        if (balanceBean.getCode() == 200) {
                            // Clearing first makes a refresh replace the rows rather than append
                            // them; when getData() is null the list simply ends up empty.
                            fragment.mDataList.clear();
                            // Ends the pull-down indicator; both the success and the error branch
                            // call it so the spinner stops either way.
                            fragment.mRlLiabilities.refreshComplete(1);
                            if (balanceBean.getData() != null) {
                                for (int i = 0; i < balanceBean.getData().size(); i++) {
                                    fragment.mDataList.add(balanceBean.getData().get(i));
                                }
                            }
                            fragment.lRecyclerViewAdapter.notifyDataSetChanged();
                            fragment.adapter.notifyDataSetChanged();
                        }else{
                            fragment.mRlLiabilities.refreshComplete(1);
                            Toast.makeText(fragment.getActivity(), balanceBean.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

            }
        }
    }
}
