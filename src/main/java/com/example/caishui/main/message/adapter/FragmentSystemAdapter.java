/*
 * Binds a list of system-notice entries into rows showing the title, creation time and a red
 * unread dot. It follows the same pattern as the service adapter but uses its own item layout. The
 * list is held by reference, so changes made by the owner appear only after a notify call.
 */
package com.example.caishui.main.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.R;
import com.example.caishui.main.me.bean.MessageBean;

import java.util.List;

/*
 * 功能：消息中系统通知的适配器类
 *
 * 参数：上下文，数据
 *
 * */

public class FragmentSystemAdapter extends RecyclerView.Adapter<FragmentSystemAdapter.ViewHodler> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference rather than copied, and its size is read directly as the item count.
     */
    private List<MessageBean.DataBean.ListBean> mList;

    public FragmentSystemAdapter(Context context, List<MessageBean.DataBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without being attached, leaving attachment to
        // RecyclerView.
        ViewHodler hodler = new ViewHodler(inflater.inflate(R.layout.fragment_system_adapter_item, parent, false));
        return hodler;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {

        holder.mTitle.setText(mList.get(position).getTitle());
        holder.mData.setText(mList.get(position).getCreateTime());
        //设置消息的红点标志
        if (mList.get(position).getRead() == 0) {
            // Only a read value of 0 shows the dot. The explicit GONE in the else branch matters
            // because a recycled holder may still show the dot from an earlier unread row.
            holder.mMessageNew.setVisibility(View.VISIBLE);
        } else {
            holder.mMessageNew.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView mMessageNew;
        private TextView mTitle;
        private TextView mData;

        public ViewHodler(View view) {
            super(view);
            mMessageNew = (ImageView) view.findViewById(R.id.iv_message_new);  //标签上的红点
            mTitle = (TextView) view.findViewById(R.id.tv_title);    //标题
            mData = (TextView) view.findViewById(R.id.tv_data);      //日期时间

        }
    }
}
