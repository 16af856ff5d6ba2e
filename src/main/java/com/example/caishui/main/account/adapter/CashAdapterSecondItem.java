/*
 * Lists the child lines under one cash-flow item. Each row shows the line name, an icon picked
 * from the name's first character, and its month and year amounts prefixed with a yuan sign.
 * CashAdapterFirstItem creates one of these per bound row, with that row's child list.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.MyListView;
import com.example.caishui.main.account.bean.CashXjlBean;

import java.util.List;

public class CashAdapterSecondItem extends RecyclerView.Adapter<CashAdapterSecondItem.ViewHodler> {
    private Context context;
    private List<CashXjlBean.DataBean.ChildListBean> mList;
    private LayoutInflater inflater;
    private boolean isUp=false;
    public CashAdapterSecondItem(Context context, List<CashXjlBean.DataBean.ChildListBean> list){
        this.context = context;
        this.mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cash_adapter_second,parent,false);
        ViewHodler holder = new ViewHodler(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {

        holder.mTitle.setText(mList.get(position).getCashFlowItem());
        // The icon follows the first character of the name: a leading 减 selects the jianhao image,
        // a leading 加 the jiahao image, and anything else the balace_bg image. For example, a name
        // starting with 加 shows jiahao. Every branch sets an image, so a recycled row never keeps
        // another row's icon.
        if(mList.get(position).getCashFlowItem().substring(0,1).equals("减")){
            holder.mLeftStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.jianhao));
        }else if(mList.get(position).getCashFlowItem().substring(0,1).equals("加")){
            holder.mLeftStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.jiahao));
        }else{
            holder.mLeftStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.balace_bg));
        }
        // These rows have no empty state. Both amounts are always shown with the sign prepended.
        holder.mMonthJy.setText("￥"+mList.get(position).getMonthAmt());
        holder.mYearJy.setText("￥"+mList.get(position).getYearAmt());
    }

    @Override
    public int getItemCount() {
        // Size of the child list given by the parent row, which must be non-null.
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private MyListView mListView;
        private TextView mTitle;
        private TextView mMonthJy;
        private TextView mYearJy;
        private ImageView mLeftStatus;

        public ViewHodler(View itemView) {
            super(itemView);
            mListView = (MyListView) itemView.findViewById(R.id.lv_item);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mLeftStatus = (ImageView) itemView.findViewById(R.id.iv_statu_left);
            mMonthJy = (TextView) itemView.findViewById(R.id.tv_month_jy);
            mYearJy = (TextView) itemView.findViewById(R.id.tv_year_jy);
        }
    }
}
