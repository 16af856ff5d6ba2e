/*
 * Shows invited people with their phone, name, position label and head image. Tapping a row's
 * iv_bj icon opens InvitationBjActivity with that person's details. Every text falls back to an
 * empty string when its value is null, and the image view is cleared when there is no URL, so a
 * recycled row never keeps the previous person's data. Images are loaded through Glide using the
 * adapter's context.
 */
package com.example.caishui.main.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.caishui.R;
import com.example.caishui.main.me.activity.InvitationBjActivity;
import com.example.caishui.main.me.bean.InvidateListBean;

import java.util.List;

public class InvitationActivityAdapter extends RecyclerView.Adapter<InvitationActivityAdapter.ViewHodler> {
    private Context context;
    private List<InvidateListBean.DataBean.ListBean>mList;
    private LayoutInflater inflater;

    public InvitationActivityAdapter(List<InvidateListBean.DataBean.ListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.invitation_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // Four extras go to the next screen: invitedId, name, phone and position. Any of them may
        // be null, because nothing is checked before the click.
        holder.mBj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,InvitationBjActivity.class);
                i.putExtra("invitedId",mList.get(position).getId());
                i.putExtra("name",mList.get(position).getInvitedName());
                i.putExtra("phone",mList.get(position).getInvitedMobile());
                i.putExtra("position",mList.get(position).getInvitedPosition());
                context.startActivity(i);
            }
        });
        // Each field sets text in both branches, since skipping the null case would leave a
        // recycled row showing an earlier person's value.
        if(mList.get(position).getInvitedMobile()!=null){
            holder.mPhone.setText(mList.get(position).getInvitedMobile());
        } else {
            holder.mPhone.setText("");
        }
        if(mList.get(position).getInvitedName()!=null){
            // The value is known to be non-null here, so String.valueOf simply returns its string
            // form.
            holder.mName.setText(String.valueOf(mList.get(position).getInvitedName()));
        } else {
            holder.mName.setText("");
        }
        if(mList.get(position).getInvitedPosition()!=null){
            // A non-null position is prefixed with the label "身份:". Null gives an empty line
            // rather than the bare label.
            holder.mShenfen.setText("身份:"+mList.get(position).getInvitedPosition());
        } else {
            holder.mShenfen.setText("");
        }
        if(mList.get(position).getInvitedImg()!=null){
            // The image URL is passed to Glide unchanged. Loading and caching are left to Glide,
            // and the result goes into the head view.
            Glide.with(context).load(mList.get(position).getInvitedImg()).into(holder.mHead);
        } else {
            // Clearing cancels any pending load into this view. An image requested for an earlier
            // row bound to this holder cannot arrive later and overwrite the empty state.
            Glide.with(context).clear(holder.mHead);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the five row views once per inflated row.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mPhone;
        private TextView mName;
        private TextView mShenfen;
        private ImageView mBj;
        private ImageView mHead;
        public ViewHodler(View itemView) {
            super(itemView);
            mPhone=(TextView) itemView.findViewById(R.id.tv_phone);
            mName=(TextView) itemView.findViewById(R.id.tv_name);
            mShenfen=(TextView) itemView.findViewById(R.id.tv_shenfen);
            mBj=(ImageView) itemView.findViewById(R.id.iv_bj);
            mHead=(ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
