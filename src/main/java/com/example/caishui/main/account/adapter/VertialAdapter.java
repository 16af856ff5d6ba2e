/*
 * Shows a list of strings, one per row, each set into the tv_title view of the vertial_adapter
 * layout. Every bind reads the list given to the constructor, so a caller that changes that same
 * list and then calls notifyChange gets the rows redrawn from the new contents.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.caishui.R;

import java.util.List;

public class VertialAdapter extends RecyclerView.Adapter<VertialAdapter.ViewHodler> {
    private List<String> mList;
    private Context context;
    private LayoutInflater inflater;

    public VertialAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Redraws every row, because notifyDataSetChanged carries no detail about which items changed.
     */
    public void notifyChange(){
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.vertial_adapter,parent,false));
    }

    /**
     * No listener or per-row state is kept, so binding depends only on the string at the given
     * position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, int position) {
        hodler.mTitle.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        private TextView mTitle;
        public ViewHodler(View view) {
            super(view);
            mTitle=(TextView) view.findViewById(R.id.tv_title);
        }
    }
}
