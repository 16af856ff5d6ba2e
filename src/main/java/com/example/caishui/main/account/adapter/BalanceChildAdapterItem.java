/*
 * Lists the child lines of one balance-sheet group. Each row shows the item name, its
 * end-of-period amount and its year-opening amount, with a yuan sign prepended to both amounts.
 * BalaceFragmentAdapter creates one of these per bound group row and passes in that group's child
 * list.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.bean.BalanceBean;

import java.util.List;

public class BalanceChildAdapterItem extends RecyclerView.Adapter<BalanceChildAdapterItem.ViewHodler> {
    private Context context;
    private List<BalanceBean.DataBean.ChildListBean>  mList;
    private LayoutInflater inflater;
    public BalanceChildAdapterItem(Context context, List<BalanceBean.DataBean.ChildListBean> list){
        this.context = context;
        this.mList = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_balance_child,parent,false);
        ViewHodler hoder = new ViewHodler(view);
        return hoder;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
            holder.mTitle.setText(mList.get(position).getAssetLiabilitiesItem());
            // Because of string concatenation, a null amount is shown as the sign followed by
            // "null" instead of throwing.
            holder.mQms.setText("￥"+mList.get(position).getTerminalAmt());
            // mNcs holds the year-opening value and mQms the end-of-period value, matching
            // getYearBeginAmt and getTerminalAmt.
            holder.mNcs.setText("￥"+mList.get(position).getYearBeginAmt());


    }

    @Override
    public int getItemCount() {
        // Counts the list handed in by the parent adapter, which must be non-null.
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private TextView mTitle,mQms,mNcs;

        public ViewHodler(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_name);
            mQms = (TextView) itemView.findViewById(R.id.tv_qms);
            mNcs = (TextView) itemView.findViewById(R.id.tv_ncs);

        }
    }
}
