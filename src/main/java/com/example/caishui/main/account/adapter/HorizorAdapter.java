/*
 * Shows a row of string labels and keeps one of them highlighted as selected, starting with the
 * first. A tap records its position in mPostion, rebinds every row so only that row gets the
 * selected background and blue text, and then reports the position through the callback given to
 * setClick.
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

public class HorizorAdapter extends RecyclerView.Adapter<HorizorAdapter.ViewHodler> {
    private List<String> mList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row; the initial 0 selects the first item before any tap.
     */
    private int mPostion=0;
    private onClick click;
    public HorizorAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setClick(onClick click){
        this.click=click;
    }
    public void notifyChange(){
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.horizor_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler hodler, final int position) {
        hodler.mTitle.setText(mList.get(position));
        // Each bind sets both the background and the text colour, so a recycled holder never keeps
        // the highlight of a row it showed earlier.
        if (mPostion==position){
            hodler.mTitle.setBackground(context.getResources().getDrawable(R.drawable.horizor_item_select));
            hodler.mTitle.setTextColor(context.getResources().getColor(R.color.blue));
        }else {
            hodler.mTitle.setBackground(context.getResources().getDrawable(R.drawable.horizor_item));
            hodler.mTitle.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored and all rows are rebound before the callback runs, so
                // the listener sees the new highlight already in place; for example, tapping row 2
                // while row 0 is selected redraws both rows.
                mPostion=position;
                notifyDataSetChanged();
                click.click(position);
            }
        });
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
    public interface  onClick{
        void click(int  postion);
    }
}
