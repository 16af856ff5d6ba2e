/*
 * Shows a horizontal strip of category labels above a vertical list, both built from local string
 * lists with no network call. The vertical list starts with the same labels as the strip, and
 * tapping any strip item replaces its contents with the mTitleList1 entries. mVertialList is the
 * state that initView, vertialAdapter and the click callback share.
 */
package com.example.caishui.main.account.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.example.caishui.main.account.adapter.HorizorAdapter;
import com.example.caishui.main.account.adapter.VertialAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_mxz)
public class MxZhangActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private RecyclerView mHlRlView;
    private RecyclerView mVlRlView;
    /**
     * Labels for the horizontal strip, and also the starting contents of the vertical list.
     */
    private List<String> mTitleList = new ArrayList<>();
    private HorizorAdapter adapter;

    /**
     * Alternate contents for the vertical list, loaded on any strip click; same order as
     * mTitleList with a "1" suffix.
     */
    private List<String> mTitleList1 = new ArrayList<>();
    /**
     * The list given to vertialAdapter. It is refilled in place, never reassigned, so the adapter
     * keeps holding the same object.
     */
    private List<String> mVertialList = new ArrayList<>();
    LinearLayoutManager  mLayoutManage;
    private VertialAdapter vertialAdapter;

    @Override
    protected void initView() {
        super.initView();
        mTitle=(TextView)findViewById(R.id.toolbar_title);
        mBack=(ImageView)findViewById(R.id.iv_title_left);
        mHlRlView=(RecyclerView)findViewById(R.id.rl_list);
        mVlRlView=(RecyclerView)findViewById(R.id.rl_vertial);
        mTitle.setText("明细账");
        mTitleList.add("最近");
        mTitleList.add("资产");
        mTitleList.add("负债");
        mTitleList.add("权益");
        mTitleList.add("损益");
        mTitleList.add("美好");
        mTitleList.add("good");
        mTitleList.add("bad");
        mTitleList1.add("最近1");
        mTitleList1.add("资产1");
        mTitleList1.add("负债1");
        mTitleList1.add("权益1");
        mTitleList1.add("损益1");
        mTitleList1.add("美好1");
        mTitleList1.add("good1");
        mTitleList1.add("bad1");
        adapter=new HorizorAdapter(MxZhangActivity.this,mTitleList);
        // Tells RecyclerView that changes to the items will not change the size of the strip
        // itself.
        mHlRlView.setHasFixedSize(true);
        mHlRlView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManage=new LinearLayoutManager(this);
        // Only the strip is horizontal; the vertical list gets a default LinearLayoutManager just
        // below.
        mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHlRlView.setLayoutManager(mLayoutManage);
        mVlRlView.setLayoutManager(new LinearLayoutManager(this));
        // Copies the labels instead of sharing mTitleList, so the later clear() on mVertialList
        // does not empty the horizontal strip.
        mVertialList.addAll(mTitleList);
          vertialAdapter=new VertialAdapter(this,mVertialList);
        mVlRlView.setAdapter(vertialAdapter);
        mHlRlView.setAdapter(adapter);
        mBack.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The type argument is not used, so every tap loads the same mTitleList1 entries, and
        // repeated taps simply reload them.
        adapter.setClick(new HorizorAdapter.onClick() {
            @Override
            public void click(int type) {
                mVertialList.clear();
                mVertialList.addAll(mTitleList1);
                vertialAdapter.notifyChange();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {

    }
}
