/*
 * Lists balance-sheet groups in a RecyclerView. Each row shows a group's title and hosts its own
 * vertical RecyclerView, whose BalanceChildAdapterItem lists that group's child lines. The list
 * passed in is kept by reference, so it is the caller's list that the adapter reads on every count
 * and bind.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.bean.BalanceBean;

import java.util.List;

/**
 *资产负债表adapter
 */

public class BalaceFragmentAdapter extends RecyclerView.Adapter<BalaceFragmentAdapter.ViewHodler>{
    private Context context;
    /**
     * Shared reference to the caller's list. getItemCount reads its size on each call, so it must
     * be non-null.
     */
    private List<BalanceBean.DataBean>  mList;
    private LayoutInflater inflater;
    public BalaceFragmentAdapter(Context context, List<BalanceBean.DataBean> list){
        this.context = context;
        this.mList = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.balace_fragment_adaper,parent,false);
        ViewHodler hodler = new ViewHodler(view);
        return hodler;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        holder.mTitle.setText(mList.get(position).getAssetLiabilitiesItem());
        // Every bind installs a fresh layout manager and child adapter, so a recycled row never
        // keeps the previous group's children.
        holder.mRecycleview.setLayoutManager(new LinearLayoutManager(context));
        holder.mRecycleview.setAdapter(new BalanceChildAdapterItem(context,mList.get(position).getChildList()));


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private RecyclerView mRecycleview;
        private TextView mTitle;

        public ViewHodler(View itemView) {
            super(itemView);
            // Both views are looked up once per inflated row and reused across binds.
            mRecycleview = (RecyclerView) itemView.findViewById(R.id.lv_child_item);
            mTitle = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
