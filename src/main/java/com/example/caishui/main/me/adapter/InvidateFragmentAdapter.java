/*
 * Lists companies by name, and each row has an iv_bj icon that opens CompanyInvidateBjActivity for
 * its company. The context given to the constructor both inflates rows and starts the activity.
 * The company's id goes to the activity as the "companyId" extra, read from mList at click time.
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
import com.example.caishui.main.me.activity.CompanyInvidateBjActivity;
import com.example.caishui.main.me.bean.InvidateBean;

import java.util.List;

public class InvidateFragmentAdapter extends RecyclerView.Adapter<InvidateFragmentAdapter.ViewHodler> {
    private List<InvidateBean.DataBean.ListBean>mList;
    private Context context;
    private LayoutInflater inflater;

    public InvidateFragmentAdapter(List<InvidateBean.DataBean.ListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(inflater.inflate(R.layout.invidate_fragment_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // Only the title is bound per row, so the getCompanyName value is the only row-specific
        // text.
        holder.mTitle.setText(mList.get(position).getCompanyName());
        // Reattached on every bind so the click always uses the position of the row currently
        // shown in this holder.
        holder.mBj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, CompanyInvidateBjActivity.class);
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
     * Keeps the title and icon views found once per inflated row.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private ImageView mBj;
        public ViewHodler(View itemView) {
            super(itemView);
            mTitle=(TextView)itemView.findViewById(R.id.tv_title);
            mBj=(ImageView)itemView.findViewById(R.id.iv_bj);
        }
    }
}
