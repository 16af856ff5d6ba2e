/*
 * Fills a choice dialog's list with the names from a SaleAfterBean reply, one row per entry.
 */
package com.example.caishui.main.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.me.bean.SaleAfterBean;

import java.util.List;

/**
 * 原因选择对话框的列表：每行显示一个原因名称。
 */
public class DialogAdapter extends BaseAdapter {
    private final List<SaleAfterBean.DataBean> mList;
    private final Context mContext;

    public DialogAdapter(List<SaleAfterBean.DataBean> list, Context context) {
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
        // The position is used as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root must itself be a TextView, because getView casts the whole row
            // to TextView instead of looking up a child view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_adapter_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getName());
        return convertView;
    }
}
