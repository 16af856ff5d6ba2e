/*
 * Middle level of the profit table. Each ChildListBeanX becomes a row with a title, a left sign
 * icon, month and year amounts, and a MyListView of its own children that the arrow icon expands
 * or collapses. The expanded state is kept in isUp by adapter position rather than in the holder,
 * so each bind restores the list visibility and the arrow image from it. The innermost rows come
 * from ProfitAdapterThirdItem.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.MyListView;
import com.example.caishui.main.account.bean.ProfitBean;

import java.util.List;

public class ProfitAdapterSecondItem extends RecyclerView.Adapter<ProfitAdapterSecondItem.ViewHodler> {
    private List<ProfitBean.DataBean.ChildListBeanX> mList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps a position to whether its child list is shown. Positions never toggled read as false,
     * so every row starts collapsed.
     */
    private SparseBooleanArray isUp = new SparseBooleanArray();

    public ProfitAdapterSecondItem(Context context, List<ProfitBean.DataBean.ChildListBeanX> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHodler(inflater.inflate(R.layout.profit_adapter_second, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHodler holder, final int i) {

        // The child adapter is rebuilt on every bind, even while the row is collapsed.
        holder.mListView.setAdapter(new ProfitAdapterThirdItem(context, mList.get(i).getChildList()));
        holder.mListView.setVisibility(isUp.get(i) ? View.VISIBLE : View.GONE);
        holder.mStatus.setBackground(context.getResources().getDrawable(isUp.get(i) ? R.mipmap.go_up : R.mipmap.go_down));
        holder.itemView.findViewById(R.id.iv_statu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap flips the stored flag and updates only this holder's views, with no notify
                // call; for example, tapping collapsed row 3 stores true for 3, shows the list and
                // switches the arrow to go_up.
                if (!isUp.get(i)) {
                    isUp.put(i, true);
                    holder.mListView.setVisibility(View.VISIBLE);
                    holder.mStatus.setBackground(context.getResources().getDrawable(R.mipmap.go_up));
                } else {
                    isUp.put(i, false);
                    holder.mListView.setVisibility(View.GONE);
                    holder.mStatus.setBackground(context.getResources().getDrawable(R.mipmap.go_down));
                }
            }
        });
        holder.mTitle.setText(mList.get(i).getProfitItem());
        // The first character of the item name picks the left icon: a leading 减 selects jianhao, a
        // leading 加 selects jiahao, and anything else selects balace_bg. The name must not be
        // empty, because substring(0, 1) is taken.
        if (mList.get(i).getProfitItem().substring(0, 1).equals("减")) {
            holder.mLeftStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.jianhao));
        } else if (mList.get(i).getProfitItem().substring(0, 1).equals("加")) {
            holder.mLeftStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.jiahao));
        } else {
            holder.mLeftStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.balace_bg));
        }
        // With no children, the arrow is made INVISIBLE rather than GONE, so it still takes up its
        // space in the row.
        if (mList.get(i).getChildList().size() == 0) {
            holder.mStatus.setVisibility(View.INVISIBLE);
        } else {
            holder.mStatus.setVisibility(View.VISIBLE);
        }

        // Amounts are shown as returned by the bean, with only the ￥ prefix added.
        holder.mMonthJy.setText("￥" + mList.get(i).getMonthAmt());
        holder.mYearJy.setText("￥" + mList.get(i).getYearAmt());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private MyListView mListView;
        private ImageView mStatus;
        private TextView mTitle;
        private ImageView mLeftStatus;
        private TextView mMonthJy;
        private TextView mYearJy;

        public ViewHodler(View view) {
            super(view);
            mListView = (MyListView) view.findViewById(R.id.lv_item);
            mStatus = (ImageView) view.findViewById(R.id.iv_statu);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mLeftStatus = (ImageView) view.findViewById(R.id.iv_statu_left);
            mMonthJy = (TextView) view.findViewById(R.id.tv_month_jy);
            mYearJy = (TextView) view.findViewById(R.id.tv_year_jy);
        }


    }
}
