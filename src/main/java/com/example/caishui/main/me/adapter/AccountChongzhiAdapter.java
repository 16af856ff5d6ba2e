/*
 * Shows a list of num entries in which at most one row is highlighted. mCrruntPosition holds the
 * selected index and is changed either from outside through setCurrentPosition or by tapping a
 * row. Each change calls notifyDataSetChanged, so every visible row rebinds and the old highlight
 * clears. A tap then reports the clicked view and position to the listener given to
 * setOnItemClickListener.
 */
package com.example.caishui.main.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.me.bean.AccountCZbean;
import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.List;

public class AccountChongzhiAdapter extends RecyclerView.Adapter<AccountChongzhiAdapter.ViewHodler> {
    private List<AccountCZbean>mList;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 never equals a valid adapter position, so no row starts highlighted.
     */
    private int mCrruntPosition=-1;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setCurrentPosition(int CurrentPosition) {
        this.mCrruntPosition = CurrentPosition;
        // A full refresh is used because the previously selected row and the new one must both
        // rebind.
        notifyDataSetChanged();
    }

    public AccountChongzhiAdapter(List<AccountCZbean> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.account_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        holder.mNums.setText(mList.get(position).getNum());
        // Both branches set the background and the text colour, since a recycled holder keeps
        // whatever its previous row set.
        if(mCrruntPosition==position){
            holder.mLlNums.setBackground(context.getResources().getDrawable(R.drawable.account_select));
            holder.mNums.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.mLlNums.setBackground(context.getResources().getDrawable(R.drawable.account_unselect));
            holder.mNums.setTextColor(context.getResources().getColor(R.color.black));
        }
        // A new listener is attached on every bind and captures the position passed to this bind.
        holder.mLlNums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCrruntPosition=position;
                notifyDataSetChanged();
                // The listener must be set before any tap. It runs after the selection has moved,
                // so the callback already sees the new highlighted position.
                mOnItemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private LinearLayout mLlNums;
        private TextView mNums;
        public ViewHodler(View itemView) {
            super(itemView);
            mLlNums=(LinearLayout) itemView.findViewById(R.id.ll_nums);
            mNums=(TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
