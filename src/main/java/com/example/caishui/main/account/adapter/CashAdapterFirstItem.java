/*
 * Lists the top level of a cash-flow statement. Each row shows a numbered item title, then either
 * its month and year amounts or a placeholder when there is no month amount. It also shows a
 * nested RecyclerView, backed by CashAdapterSecondItem, for that item's child lines. Each bind
 * rebuilds the nested adapter from the item's child list, so rows carry no state from one bind to
 * the next.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.bean.CashXjlBean;

import java.util.List;

/**
 * 现金流第一层adapter
 */

public class CashAdapterFirstItem extends RecyclerView.Adapter<CashAdapterFirstItem.ViewHodler> {
    private Context context;
    private List<CashXjlBean.DataBean> mList;
    private LayoutInflater inflater;
    private boolean isUp=false;
    public CashAdapterFirstItem(Context context, List<CashXjlBean.DataBean> list){
        this.context = context;
        this.mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cash_adapter_first,parent,false);
        ViewHodler holder = new ViewHodler(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // A null month amount is the only trigger for the empty state. mXianshi, which holds both
        // amount fields, is hidden and mZanwu is shown. The year amount is not checked.
        if((mList.get(position).getMonthAmt())==null){
            holder.mXianshi.setVisibility(View.GONE);
            holder.mZanwu.setVisibility(View.VISIBLE);
        }else{
            // Both visibilities are set in each branch because holders are recycled. Otherwise a
            // row last used in the empty state would stay that way.
            holder.mXianshi.setVisibility(View.VISIBLE);
            holder.mZanwu.setVisibility(View.GONE);
            holder.mMonthJy.setText("￥"+mList.get(position).getMonthAmt());
            holder.mYearJy.setText("￥"+mList.get(position).getYearAmt());
        }

        // Numbering is one-based from the adapter position: position 0 gives "NO1", directly
        // followed by the item title.
        holder.mTitle.setText("NO"+String.valueOf(position+1)+mList.get(position).getCashFlowItem());
        //第二层的
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(new CashAdapterSecondItem(context,mList.get(position).getChildList()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
       private RecyclerView recyclerView;
        private TextView mTitle;
        private TextView mMonthJy,mZanwu;
        private TextView mYearJy;
        private LinearLayout mXianshi;

        public ViewHodler(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_head_title);
            mMonthJy = (TextView) itemView.findViewById(R.id.tv_month_jy);
            mYearJy = (TextView) itemView.findViewById(R.id.tv_year_jy);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rl_first);
            mZanwu = (TextView) itemView.findViewById(R.id.tv_zanwu);
            mXianshi = (LinearLayout) itemView.findViewById(R.id.ll_xianshi);
        }
    }
}
