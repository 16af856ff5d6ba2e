/*
 * Sets up a vertical RecyclerView bound through PiaoJFragmentAdapter to a list of strings. The
 * list starts empty, and nothing in this class adds items to it.
 */
package com.example.caishui.main.account.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.caishui.BaseFragment;
import com.example.caishui.R;
import com.example.caishui.main.account.adapter.PiaoJFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 凭证票据里的“票据”页。
 */
public class PiaoJFragment extends BaseFragment {
    private RecyclerView mRlPiaoju;
    private List<String> mList = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_piaoju;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRlPiaoju = (RecyclerView) view.findViewById(R.id.rl_pj);
        // A RecyclerView lays out no rows until it has a layout manager, so this must be set for
        // the list to show.
        mRlPiaoju.setLayoutManager(new LinearLayoutManager(getActivity()));
        PiaoJFragmentAdapter adapter = new PiaoJFragmentAdapter(getActivity(), mList);
        mRlPiaoju.setAdapter(adapter);
    }
}
