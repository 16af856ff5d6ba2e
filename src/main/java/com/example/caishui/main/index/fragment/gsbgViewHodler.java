/*
 * Holds one category row: a fixed title over a four-column grid of items, with each cell showing
 * an item's title and Glide-loaded image. The title is set at construction. setClassData, called
 * on each bind, builds a fresh layout manager and a homeClassRecyclerAdapter over the list it
 * receives. IndexFragment creates it for row 2 and passes gsbgGroupList.
 */
package com.example.caishui.main.index.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.caishui.R;
import com.example.caishui.main.index.bean.IndexBean;

import java.util.List;

class gsbgViewHodler extends RecyclerView.ViewHolder {
    private Context context;
    private RecyclerView recyclerView;
    private TextView mTitle;
    private String title;

    public gsbgViewHodler(Context context, View view,String title) {
        super(view);
        this.context = context;
        this.title = title;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.home_class_recycler);
        mTitle = (TextView) itemView.findViewById(R.id.index_title);
    }
    /**
     * The adapter keeps the list by reference. Later changes to the list show up only after the
     * adapter is notified or this method runs again.
     */
    void setClassData(List<IndexBean.DataBean.ItemsBean> list) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mTitle.setText(title);
        recyclerView.setAdapter(new homeClassRecyclerAdapter(context, list));
    }

    class homeClassRecyclerAdapter extends RecyclerView.Adapter<homeClassRecyclerAdapter.Viewhodler> {
        private Context context;
        private List<IndexBean.DataBean.ItemsBean> list;

        public homeClassRecyclerAdapter(Context context,List<IndexBean.DataBean.ItemsBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public Viewhodler onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Viewhodler(context,LayoutInflater.from(context).inflate(R.layout.home_class_item,parent,false));
        }

        @Override
        public void onBindViewHolder(Viewhodler holder, int position) {
            // Binds the title and image only. This adapter sets no click listener on the cell.
            holder.name.setText(list.get(position).getTitle());
            Glide.with(context).load(list.get(position).getImgSrc()).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Finds the image and title views once per cell, so binding only sets their content.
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
}
