/*
 * Innermost level of the profit table: a BaseAdapter for a list that shows each ChildListBean's
 * name and its month and year amounts as plain text, without the ￥ prefix used by the upper
 * levels. getView reuses a row view passed in, together with its tagged holder, and inflates a new
 * row only when none is given.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.bean.ProfitBean;

import java.util.List;

public class ProfitAdapterThirdItem extends BaseAdapter {
    private List<ProfitBean.DataBean.ChildListBeanX.ChildListBean> mList;
    private Context context;
    private LayoutInflater inflater;

    public ProfitAdapterThirdItem(Context context, List<ProfitBean.DataBean.ChildListBeanX.ChildListBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are distinct only within one list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler hodler = null;
        if (view == null) {
            // The row is inflated with a null parent, so layout parameters on the root of
            // profit_third_item are not applied against the list.
            view = inflater.inflate(R.layout.profit_third_item, null, false);
            hodler = new ViewHodler();
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        // The views are looked up again on each call, even for a reused row whose holder was
        // already filled.
        hodler.mTitle = (TextView) view.findViewById(R.id.tv_title);
        hodler.mMonthJy = (TextView) view.findViewById(R.id.tv_month_jy);
        hodler.mYearJy = (TextView) view.findViewById(R.id.tv_year_jy);
        hodler.mTitle.setText(mList.get(i).getProfitItem());
        hodler.mMonthJy.setText(mList.get(i).getMonthAmt());
        hodler.mYearJy.setText(mList.get(i).getYearAmt());
        return view;
    }

    private class ViewHodler {
        private TextView mTitle;
        private TextView mMonthJy;
        private TextView mYearJy;
    }
}
