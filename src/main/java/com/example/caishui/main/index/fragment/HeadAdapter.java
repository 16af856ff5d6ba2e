/*
 * Fills the grid of shortcut cells shown under the home banner. Each cell shows an item's title
 * and Glide-loaded image, and a tap opens MainWebViewActivity on a fixed page. The page and extras
 * depend only on the cell position, not on the item data. The first three positions each have
 * their own page, and every later position shares a fourth one.
 */
package com.example.caishui.main.index.fragment;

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
import com.example.caishui.main.MainWebViewActivity;
import com.example.caishui.main.index.bean.IndexBean;

import java.util.List;

class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.Viewhodler> {
    private Context context;
    /**
     * Kept by reference, so the item count follows the caller's list; IndexFragment passes the
     * items of its first response group here.
     */
    private List<IndexBean.DataBean.ItemsBean> list;

    public HeadAdapter(Context context, List<IndexBean.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Viewhodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewhodler(context,LayoutInflater.from(context).inflate(R.layout.home_head_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final Viewhodler holder, final int position) {
        holder.name.setText(list.get(position).getTitle());
        Glide.with(context).load(list.get(position).getImgSrc()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MainWebViewActivity.class);
                // Positions 0, 1 and 2 each pick their own page, and any later position falls to
                // the last branch. For example, a tap on position 5 sends serviceType "4" and
                // isreg "0". Only position 0 sends isreg "1".
                if(position == 0){
                    intent.putExtra("url","https://h5.service.example/regcompany2.html");
                    intent.putExtra("isreg","1");
                    intent.putExtra("serviceType","1");
                    intent.putExtra("title","注册公司");
                }else if(position == 1){
                    intent.putExtra("url","https://h5.service.example/companychange2.html");
                    intent.putExtra("isreg","0");
                    intent.putExtra("serviceType","2");
                    intent.putExtra("title","公司变更");
                }else if(position == 2){
                    intent.putExtra("url","https://h5.service.example/tax2.html");
                    intent.putExtra("isreg","0");
                    intent.putExtra("serviceType","3");
                    intent.putExtra("title","税务筹划");
                }else{
                    intent.putExtra("url","https://h5.service.example/bookkeeping2.html");
                    intent.putExtra("isreg","0");
                    intent.putExtra("serviceType","4");
                    intent.putExtra("title","记账服务");
                }
                // Every branch ends here, so each tap opens exactly one activity, started from the
                // context given to the adapter.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Finds the cell's image and title views once at creation, so binding only sets their content.
     */
    class Viewhodler extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView name;
        private Context context;
        public Viewhodler(Context context,View view) {
            super(view);
            this.context = context;
            image = (ImageView) itemView.findViewById(R.id.home_class_item_image);
            name = (TextView) itemView.findViewById(R.id.home_class_item_name);
        }


    }
}
