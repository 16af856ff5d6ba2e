/*
 * Shows a plain RecyclerView in a vertical LinearLayoutManager, backed by mList through
 * PingZFragmentAdapter. mList is created empty here and this class sends no request, so the rows
 * are whatever mList holds when the adapter reads it.
 */
package com.example.caishui.main.account.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.caishui.BaseFragment;
import com.example.caishui.R;
import com.example.caishui.main.account.adapter.PingZFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class PingZFragment extends BaseFragment{
    private RecyclerView mRlPingzheng;
    private List<String> mList = new ArrayList<>();
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_pingzheng;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRlPingzheng = (RecyclerView) view.findViewById(R.id.rl_pz);
        mRlPingzheng.setLayoutManager(new LinearLayoutManager(getActivity()));
        PingZFragmentAdapter adapter = new PingZFragmentAdapter(getActivity(), mList);
        mRlPingzheng.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
