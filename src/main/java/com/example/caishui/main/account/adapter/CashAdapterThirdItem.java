/*
 * A BaseAdapter for list views over cash-flow child lines. Each row shows the line's name and its
 * month and year amounts as given, without the yuan sign that the RecyclerView adapters add. Item
 * ids are simply the positions.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.account.bean.CashXjlBean;

import java.util.List;

public class CashAdapterThirdItem extends BaseAdapter {
    private Context context;
    private List<CashXjlBean.DataBean.ChildListBean> mList;
    private LayoutInflater inflater;
    public CashAdapterThirdItem(Context context, List<CashXjlBean.DataBean.ChildListBean> list){
        this.context = context;
        this.mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler;
        // A new row is inflated only when no convertView is offered. The holder is stored as the
        // row's tag, so a reused view gets its holder back.
        if(convertView == null){
            // Inflated with a null parent, so the layout parameters on the root of
            // profit_third_item are not applied against the list.
            convertView = inflater.inflate(R.layout.profit_third_item,null,false);
            hodler = new ViewHodler();
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHodler) convertView.getTag();
        }
        // The three views are looked up again on every call, whether the row is new or recycled,
        // so the holder always points into the current convertView before its texts are set.
        hodler.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
        hodler.mMonthJy = (TextView) convertView.findViewById(R.id.tv_month_jy);
        hodler.mYearJy = (TextView) convertView.findViewById(R.id.tv_year_jy);
        hodler.mTitle.setText(mList.get(i).getCashFlowItem());
        hodler.mMonthJy.setText(mList.get(i).getMonthAmt());
        hodler.mYearJy.setText(mList.get(i).getYearAmt());

        return convertView;
    }

    /**
     * viewholder
     */
    private class ViewHodler{
        private TextView mTitle,mMonthJy;
        private TextView mYearJy;
    }
}
