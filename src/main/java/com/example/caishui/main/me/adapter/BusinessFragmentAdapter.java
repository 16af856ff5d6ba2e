/*
 * Supplies a RecyclerView with a fixed 16 rows, each inflated from business_fragment_adapter with
 * no per-row data bound. The list and context passed to the constructor are only stored, and the
 * inflater is built once from the context.
 */
package com.example.caishui.main.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.caishui.R;

import java.util.List;

public class BusinessFragmentAdapter extends RecyclerView.Adapter<BusinessFragmentAdapter.ViewHodler> {
    private Context context;
    private List<String>mList;
    private LayoutInflater inflater;
    public BusinessFragmentAdapter(Context context,List<String>mList) {
        this.context = context;
        this.mList=mList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.business_fragment_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always 16, whatever the size of mList, e.g. an empty list still yields 16 rows.
        return 16;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        /**
         * No child views are looked up because onBindViewHolder writes nothing.
         */
        public ViewHodler(View itemView) {
            super(itemView);
        }
    }
}
