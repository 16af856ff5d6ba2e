/*
 * Fills a list view with the payment records of a service detail reply. Each PayDateBean becomes
 * one row, with its description on the left and its date on the right.
 */
package com.example.caishui.main.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.me.bean.ServiceDetailBean;

import java.util.List;

/**
 * 服务详情里的付款记录：每行左边是说明，右边是日期。
 */
public class PayDataAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so changes to it show only after notifyDataSetChanged on this
     * adapter.
     */
    private final List<ServiceDetailBean.DataBean.PayDateBean> mList;
    private final Context mContext;

    public PayDataAdapter(List<ServiceDetailBean.DataBean.PayDateBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list supplies one; otherwise a row is inflated with
        // attachToRoot false, so the parent's layout params apply without the row being added
        // twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_data_adapter_item, parent, false);
        }
        ServiceDetailBean.DataBean.PayDateBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_pay_dsc)).setText(bean.getPayDsc());
        ((TextView) convertView.findViewById(R.id.tv_pay_date)).setText(bean.getPayDate());
        return convertView;
    }
}
