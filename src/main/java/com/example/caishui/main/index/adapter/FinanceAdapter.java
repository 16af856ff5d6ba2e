/*
 * Shows a list of finance entries, each row with a Glide-loaded logo, title, label, short content
 * and view count, and reports row taps to a listener. The caller passes the list at construction
 * and registers a Click with setClick. onBindViewHolder fills a ViewHodler from the entry at the
 * same position and wires the row to call click.click with that position. The list is kept by
 * reference, so getItemCount and binding follow whatever the caller puts into it.
 */
package com.example.caishui.main.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.caishui.R;
import com.example.caishui.main.me.bean.FinanceBean;

import java.util.List;

public class FinanceAdapter extends RecyclerView.Adapter<FinanceAdapter.ViewHodler>{
    private Context context;
    private LayoutInflater inflater;
    private List<FinanceBean.DataBean.ListBean> mList;
    /**
     * Receives row taps. setClick must run before any row is tapped, because the row listener
     * calls this field without a check.
     */
    private Click click;
    public void setClick(Click click){
        this.click = click;
    }
    public FinanceAdapter(Context context, List<FinanceBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        // The inflater is fetched once here and reused by every onCreateViewHolder call.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.finance_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        Glide.with(context).load(mList.get(position).getImgUrl()).into(holder.mLogo);
        holder.mLabel.setText(mList.get(position).getTitle());
        holder.mLabel1.setText(mList.get(position).getLabel());
        holder.mConten.setText(mList.get(position).getContentShort());
        // The count is concatenated with a string so that setText receives text.
        holder.mEyeNum.setText(mList.get(position).getSeeCount()+"");
        // Only the first row shows the new badge. Every other row sets it to GONE, which also
        // clears a badge left on a recycled view.
        if(position == 0){
            holder.mNew.setVisibility(View.VISIBLE);
        }else{
            holder.mNew.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound.
                click.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public interface Click{
        public void click(int pos);
    }
    class ViewHodler extends RecyclerView.ViewHolder{
        private ImageView mLogo;
        private ImageView mNew;
        private TextView mConten;
        private TextView mLabel;
        private TextView mLabel1;
        private TextView mEyeNum;
        public ViewHodler(View itemView) {
            super(itemView);
            mLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            mLabel = (TextView) itemView.findViewById(R.id.tv_label);
            mLabel1 = (TextView) itemView.findViewById(R.id.tv_label1);
            mConten = (TextView) itemView.findViewById(R.id.tv_content);
            mEyeNum = (TextView) itemView.findViewById(R.id.tv_eye_num);
            mNew = (ImageView) itemView.findViewById(R.id.iv_new);
        }
    }
}
