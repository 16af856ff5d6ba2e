/*
 * Binds account transaction records to RecyclerView rows, one row per list entry. The constructor
 * builds the inflater once from the given context, and onCreateViewHolder inflates a row that
 * ViewHodler caches as five views. onBindViewHolder fills those views by position. Each record's
 * direction code picks a credit or a debit look for the amount and icon.
 */
package com.example.caishui.main.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.me.bean.AccountDetailBean;

import java.util.List;

public class AccountActivityAdapter extends RecyclerView.Adapter<AccountActivityAdapter.ViewHodler> {
    /**
     * Stored as passed, not copied, and read on every bind and count, so the caller must call a
     * notify method after changing it.
     */
    private List<AccountDetailBean.DataBean.ListBean> mList;
    private Context context;
    private LayoutInflater inflater;

    public AccountActivityAdapter(List<AccountDetailBean.DataBean.ListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.activity_accout_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        holder.mTitle.setText(mList.get(position).getOccurTypeDesc());
        holder.myue.setText("余额: ￥"+mList.get(position).getCurrBal());
        // Direction "1" shows the amount with a plain ￥ prefix and the account_chong icon. Any
        // other value, e.g. "2", shows "-￥" and the account_kou icon. getAmtDir must not return
        // null.
        if(mList.get(position).getAmtDir().equals("1")){
            holder.mZhichu.setText("￥"+mList.get(position).getOccurAmt());
            holder.mStatuImg.setBackground(context.getResources().getDrawable(R.mipmap.account_chong));
        }else {
            holder.mZhichu.setText("-￥"+mList.get(position).getOccurAmt());
            holder.mStatuImg.setBackground(context.getResources().getDrawable(R.mipmap.account_kou));
        }
        // String.valueOf prints the time value as it is, with no date formatting applied.
        holder.mTime.setText(String.valueOf(mList.get(position).getOccurTime()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row, not once per bind.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView myue;
        private TextView mTime;
        private TextView mZhichu;
        private ImageView mStatuImg;
        public ViewHodler(View itemView) {
            super(itemView);
            mTitle=(TextView)itemView.findViewById(R.id.tv_title);
            mTime=(TextView)itemView.findViewById(R.id.tv_time);
            mZhichu=(TextView)itemView.findViewById(R.id.tv_zhichu);
            myue=(TextView)itemView.findViewById(R.id.tv_yue);
            mStatuImg=(ImageView) itemView.findViewById(R.id.iv_account);
        }
    }
}
