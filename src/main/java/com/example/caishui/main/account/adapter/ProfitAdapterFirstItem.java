/*
 * Outer level of a three-level profit table. Each ProfitBean.DataBean becomes one card with a
 * numbered heading, month and year amounts, and a nested RecyclerView. That nested list gets a new
 * ProfitAdapterSecondItem over the entry's child list, and that adapter in turn hands each child's
 * own list to a ProfitAdapterThirdItem. Data passes downward only, and no state is shared between
 * the levels.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.bean.ProfitBean;

import java.util.List;

public class ProfitAdapterFirstItem extends RecyclerView.Adapter<ProfitAdapterFirstItem.ViewHodler> {
    private List<ProfitBean.DataBean> mList;
    private Context context;
    private LayoutInflater inflater;
    private boolean isUp = false;

    public ProfitAdapterFirstItem(Context context, List<ProfitBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHodler(inflater.inflate(R.layout.profit_adapter_first, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int i) {

        // The heading joins the one-based rank to the item name; position 0 with the name "Sales"
        // gives "NO1Sales".
        hodler.mTitle.setText("NO" + String.valueOf(i+1)+mList.get(i).getProfitItem());
        hodler.mMonthJy.setText("￥" + mList.get(i).getMonthAmt());
        hodler.mYearJy.setText("￥" + mList.get(i).getYearAmt());
        // A new layout manager and child adapter are set on every bind, so a recycled card drops
        // its earlier nested rows and rebuilds them from the current entry.
        hodler.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        hodler.recyclerView.setAdapter(new ProfitAdapterSecondItem(context, mList.get(i).getChildList()));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mMonthJy;
        private TextView mYearJy;
        private RecyclerView recyclerView;

        public ViewHodler(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.tv_head_title);
            mMonthJy = (TextView) view.findViewById(R.id.tv_month_jy);
            mYearJy = (TextView) view.findViewById(R.id.tv_year_jy);
            recyclerView = (RecyclerView) view.findViewById(R.id.rl_first);

        }
    }
}
