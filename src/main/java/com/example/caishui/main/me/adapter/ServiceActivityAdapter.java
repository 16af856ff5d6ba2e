/*
 * Renders service orders and picks the visible sections, status text, status colour and action
 * buttons from each order's service type and status code. Tapping tv_ckxq opens
 * ServiceDetailActivity. Tapping the pay button opens AccountNextActivity with the amount due.
 * Tapping delete hands the order id to the deleterOrder callback, which the owner must register
 * through setDeleterOrder before any delete can be tapped. Each branch sets the views it controls
 * both ways, because holders are recycled across rows.
 */
package com.example.caishui.main.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.me.activity.AccountNextActivity;
import com.example.caishui.main.me.activity.ServiceDetailActivity;
import com.example.caishui.main.me.bean.ServiceBean;

import java.util.List;

public class ServiceActivityAdapter extends RecyclerView.Adapter<ServiceActivityAdapter.ViewHodler> {
    private List<ServiceBean.DataBean.ListBean> mList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The delete callback stays null until setDeleterOrder is called.
     */
    private deleterOrder deleterOrder;

    public ServiceActivityAdapter(Context context, List<ServiceBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Implemented by the owner to remove an order by its id. The adapter only reports the id and
     * does not change mList itself, so the owner must update the list and notify.
     */
    public interface deleterOrder {
        void delete(String id);
    }

    public void setDeleterOrder(deleterOrder deleterOrder) {
        this.deleterOrder = deleterOrder;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.service_activity_adapter, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // Service type "1" hides the ll_zcgs and ll_zcgs_fwf sections and the tv_dljz text, and
        // any other type shows them. getServiceType must not return null.
        if(mList.get(position).getServiceType().equals("1")){
            holder.mLlZcgs.setVisibility(View.GONE);
            holder.mLlZcsg_Fwf.setVisibility(View.GONE);
            holder.mTvDljz.setVisibility(View.GONE);
        }else {
            holder.mLlZcgs.setVisibility(View.VISIBLE);
            holder.mLlZcsg_Fwf.setVisibility(View.VISIBLE);
            holder.mTvDljz.setVisibility(View.VISIBLE);
        }
        // A non-null tax property is appended after two spaces, e.g. type text "A" with property
        // "B" shows "A  B". A null property shows the type text alone.
        if(mList.get(position).getPayTaxProperty()!=null){
            holder.serviceTypeStr.setText(mList.get(position).getServiceTypeStr()+"  "+mList.get(position).getPayTaxProperty());
        }else {
            holder.serviceTypeStr.setText(mList.get(position).getServiceTypeStr());
        }
        // getTip must not return null. An empty tip hides the view, and a non-empty tip shows it
        // with the text.
        if(mList.get(position).getTip().isEmpty()){
            holder.tip.setVisibility(View.GONE);
        }else {
            holder.tip.setVisibility(View.VISIBLE);
            holder.tip.setText(mList.get(position).getTip());
        }
        // Status codes map to labels: 01 pending payment, 04 in service, 07 cancelled, 20
        // completed, 50 refunding, and any other code falls to the last branch showing refunded.
        // Only 01 shows the pay button and the amount due, and only 07 shows delete.
        // getServiceStatus must not return null.
        if(mList.get(position).getServiceStatus().equals("01")){
            holder.serviceStatus.setText("待支付");
            holder.serviceStatus.setTextColor(context.getResources().getColor(R.color.juhuangse));
            holder.mZhifu.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.GONE);
            holder.dzfMoney.setVisibility(View.VISIBLE);
        }else if(mList.get(position).getServiceStatus().equals("04")){
            holder.serviceStatus.setText("服务中");
            holder.serviceStatus.setTextColor(context.getResources().getColor(R.color.fwz));
            holder.mZhifu.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
            holder.dzfMoney.setVisibility(View.GONE);
        }else if(mList.get(position).getServiceStatus().equals("07")){
            holder.serviceStatus.setText("已取消");
            holder.mZhifu.setVisibility(View.GONE);
            // Cancelled and completed share the yqx colour.
            holder.serviceStatus.setTextColor(context.getResources().getColor(R.color.yqx));
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.dzfMoney.setVisibility(View.GONE);
        }else if(mList.get(position).getServiceStatus().equals("20")){
            holder.serviceStatus.setText("已完成");
            holder.serviceStatus.setTextColor(context.getResources().getColor(R.color.yqx));
            holder.mZhifu.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
            holder.dzfMoney.setVisibility(View.GONE);
        }else if(mList.get(position).getServiceStatus().equals("50")){
            holder.serviceStatus.setText("退款中");
            holder.serviceStatus.setTextColor(context.getResources().getColor(R.color.tkz));
            holder.mZhifu.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
            holder.dzfMoney.setVisibility(View.GONE);
        }else{
            holder.mZhifu.setVisibility(View.GONE);
            holder.serviceStatus.setTextColor(context.getResources().getColor(R.color.ytk));
            holder.mDelete.setVisibility(View.GONE);
            holder.serviceStatus.setText("已退款");
            holder.dzfMoney.setVisibility(View.GONE);
        }
        // These texts are written for every status, so dzfMoney holds a value even while it is
        // hidden.
        holder.zcTotalPpay.setText(mList.get(position).getZcTotalPpay());
        holder.accountPeriod.setText(mList.get(position).getAccountPeriod());
        holder.startDate.setText(mList.get(position).getStartDate());
        holder.timePeriod.setText(mList.get(position).getTimePeriod());
        holder.dzfMoney.setText(mList.get(position).getDzfMoney());
        holder.dzTotalPpay.setText(mList.get(position).getDzTotalPpay());
        holder.monethPay.setText(mList.get(position).getMonthPay());
        // The detail screen receives the id, the status label, the type and the status code as
        // extras, read from mList at tap time with the position captured at bind.
        holder.mCkxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context,ServiceDetailActivity.class);
                i.putExtra("id",mList.get(position).getId());
                i.putExtra("serviceStatusStr",mList.get(position).getServiceStatusStr());
                i.putExtra("serviceType",mList.get(position).getServiceType());
                i.putExtra("serviceStatus",mList.get(position).getServiceStatus());
                context.startActivity(i);
            }
        });
        holder.mZhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment passes the order id and the same amount due shown in dzfMoney. The
                // button is visible only for status 01.
                Intent i=new Intent(context,AccountNextActivity.class);
                i.putExtra("id",mList.get(position).getId());
                i.putExtra("money",mList.get(position).getDzfMoney());
                context.startActivity(i);
            }
        });
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setDeleterOrder to have been called. It is reachable only from rows
                // with status 07, where the delete button is visible.
                deleterOrder.delete(mList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up all sixteen views once per inflated row, so each bind only writes to the cached
     * references.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView serviceTypeStr;
        private TextView tip;
        private TextView serviceStatus;
        private TextView zcTotalPpay;
        private TextView accountPeriod;
        private TextView startDate;
        private TextView timePeriod;
        private TextView dzfMoney;
        private TextView dzTotalPpay;
        private TextView monethPay;
        private TextView mCkxq;
        private TextView mDelete;
        private LinearLayout mLlZcgs;
        private LinearLayout mLlZcsg_Fwf;
        private TextView mZhifu;
        private TextView mTvDljz;

        public ViewHodler(View itemView) {
            super(itemView);
            mLlZcgs=(LinearLayout) itemView.findViewById(R.id.ll_zcgs);
            mLlZcsg_Fwf=(LinearLayout) itemView.findViewById(R.id.ll_zcgs_fwf);
            mTvDljz=(TextView) itemView.findViewById(R.id.tv_dljz);
            serviceTypeStr = (TextView) itemView.findViewById(R.id.serviceTypeStr);
            tip = (TextView) itemView.findViewById(R.id.tip);
            serviceStatus = (TextView) itemView.findViewById(R.id.serviceStatus);
            zcTotalPpay = (TextView) itemView.findViewById(R.id.zcTotalPpay);
            // The field named monethPay is found by the id monthPay.
            monethPay = (TextView) itemView.findViewById(R.id.monthPay);
            accountPeriod = (TextView) itemView.findViewById(R.id.accountPeriod);
            startDate = (TextView) itemView.findViewById(R.id.startDate);
            timePeriod = (TextView) itemView.findViewById(R.id.timePeriod);
            dzfMoney = (TextView) itemView.findViewById(R.id.dzfMoney);
            dzTotalPpay = (TextView) itemView.findViewById(R.id.dzTotalPpay);
            mCkxq=(TextView)itemView.findViewById(R.id.tv_ckxq);
            mDelete=(TextView)itemView.findViewById(R.id.tv_adpter_delete);
            mZhifu=(TextView) itemView.findViewById(R.id.tv_zf);
        }
    }
}
