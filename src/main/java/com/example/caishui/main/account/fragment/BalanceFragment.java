/*
 * Shows a balance-sheet list inside an LRecyclerView and fills it from one POST request. The
 * request body takes billDate and customerId from the host BalanceSheetActivity, so this fragment
 * only works inside that activity. It loads once in initView and again on each pull-to-refresh.
 * MyHandler replaces mDataList, which is shared with BalaceFragmentAdapter, and refreshes both
 * adapters.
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

public class BalanceFragment extends BaseFragment{
    private LRecyclerView mRlBalace;
    private List<BalanceBean.DataBean> mDataList = new ArrayList<>();
    BalaceFragmentAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter ;

    /**
     * All replies come back through this handler, keyed by the what code passed to doPost, which
     * is always 1 here.
     */
    private Handler handler = new MyHandler(this) ;
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null ;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment) ;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BalanceFragment fragment = (BalanceFragment)weakReference.get() ;
            // A reply arriving after the fragment is collected is ignored.
            if (fragment == null) return;

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        final BalanceBean balanceBean = (BalanceBean) msg.obj;
                        if (balanceBean.getCode() == 200) {
                            fragment.mDataList.clear();
                            // The refresh indicator is stopped on both the success and the failure
                            // branch, so a pull-to-refresh does not spin forever.
                            fragment.mRlBalace.refreshComplete(1);
                            // Null data leaves the list empty after the clear above, and the view
                            // then shows no rows.
                            if (balanceBean.getData() != null) {
                                for (int i = 0; i < balanceBean.getData().size(); i++) {
                                    fragment.mDataList.add(balanceBean.getData().get(i));
                                }
                            }
                            // Both the LRecyclerView wrapper and the inner adapter are notified,
                            // since the inner adapter reads mDataList directly.
                            fragment.lRecyclerViewAdapter.notifyDataSetChanged();
                            fragment.adapter.notifyDataSetChanged();
                        } else {
                            // For a non-200 code the old rows stay on screen and the server
                            // message is shown as a toast.
                            fragment.mRlBalace.refreshComplete(1);
                            Toast.makeText(fragment.getActivity(), balanceBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    }



    @Override
    protected int getLayoutID() {
        return R.layout.fragment_balace;
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRlBalace.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDate() ;
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRlBalace = (LRecyclerView) rootView.findViewById(R.id.rl_balace);
        mRlBalace.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the mDataList instance itself. Clearing and refilling that list in the
        // handler is how new rows reach it.
        adapter = new BalaceFragmentAdapter(getActivity(), mDataList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRlBalace.setAdapter(lRecyclerViewAdapter);

        requestDate();
    }

    /**
     * Public, so other code can reload this list. getActivity() must be a BalanceSheetActivity,
     * otherwise the casts below throw ClassCastException.
     */
    public void requestDate() {
        String Url = HttpUrls.ZICANFUZAIBIAO.getUrl2();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {

            jsonObject.put("billDate", ((BalanceSheetActivity) getActivity()).billDate);
            jsonObject.put("customerId", ((BalanceSheetActivity) getActivity()).customerId);
            // Type 1 is sent with every request from this fragment.
            jsonObject.put("type", 1);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param", jsonObject);
            jsonObject1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), Url, jsonObject1.toString(), BalanceBean.class, handler, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
