/*
 * Displays ten rows inflated from the pingzheng_adapter_item layout and binds nothing into them,
 * so every row looks the same. The supplied list is kept, but none of these methods read it.
 */
package com.example.caishui.main.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.caishui.R;

import java.util.List;

public class PingZFragmentAdapter extends RecyclerView.Adapter<PingZFragmentAdapter.ViewHodler> {
    private Context context;
    private List<String> mList;
    private LayoutInflater inflater;

    public PingZFragmentAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHodler(inflater.inflate(R.layout.pingzheng_adapter_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler viewHodler, int i) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed at 10 rather than taken from mList, so the number of rows never
        // follows the data given to the constructor.
        return 10;
    }

    class ViewHodler extends RecyclerView.ViewHolder{

        public ViewHodler(View view) {
            super(view);
        }
    }
}
