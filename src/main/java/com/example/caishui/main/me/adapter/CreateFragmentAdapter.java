/*
 * Lists companies by name and shows a badge on the default one. Tapping a row's iv_bj icon opens
 * CompanyBjActivity for that company. The adapter reads mList by position when binding, and the
 * click handler reads it again at tap time to pass the company's id as the "companyId" extra. The
 * constructor's context both inflates rows and starts the activity.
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

import com.example.caishui.R;
import com.example.caishui.main.me.activity.CompanyBjActivity;
import com.example.caishui.main.me.bean.CreateBean;

import java.util.List;

public class CreateFragmentAdapter extends RecyclerView.Adapter<CreateFragmentAdapter.ViewHodler> {
    private List<CreateBean.DataBean.ListBean>mList;
    private Context context;
    private LayoutInflater inflater;
    public CreateFragmentAdapter(List<CreateBean.DataBean.ListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.create_fragment_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        holder.mTitle.setText(mList.get(position).getCompanyName());
        // Only "1" shows the iv_moren badge. GONE is set in every other case so that a recycled
        // row does not keep an earlier row's badge. getIsDefault must not return null.
        if(mList.get(position).getIsDefault().equals("1")){
            holder.mMoren.setVisibility(View.VISIBLE);
        }else {
            holder.mMoren.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind. It looks up mList at click time using the
        // position captured here.
        holder.mBj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity receives the id under the key "companyId", so a change to
                // the key must be made on both sides.
                Intent i=new Intent(context, CompanyBjActivity.class);
                i.putExtra("companyId",mList.get(position).getCompanyId());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's four views, looked up once when the row is inflated.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        public TextView mTitle;
        public ImageView mMoren;
        public ImageView mQianyue;
        public ImageView mBj;

        public ViewHodler(View itemView) {
            super(itemView);
            mTitle=(TextView) itemView.findViewById(R.id.tv_name);
            mMoren = (ImageView) itemView.findViewById(R.id.iv_moren);
            mQianyue = (ImageView) itemView.findViewById(R.id.iv_qianyue);
            mBj = (ImageView) itemView.findViewById(R.id.iv_bj);
        }
    }
}
