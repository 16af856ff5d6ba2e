/*
 * Backs the grid of picked images. The adapter keeps its own copy of the ImageItem list and shows
 * one cell per image, plus a trailing add cell while fewer than maxImgCount are picked. Item and
 * close clicks only report positions; the adapter never edits its list itself, so any change must
 * come back through setImages.
 */
package com.example.caishui.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.caishui.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的九宫格：每张图片右上角有删除按钮；不足 maxImgCount 张时最后一格是“添加”，点击回调位置 -1。
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {
    public static final int IMAGE_ITEM_ADD = -1;

    private final Activity mActivity;
    private final int maxImgCount;
    /**
     * Replaced only by setImages. getImages hands out a copy, so edits to the returned list do not
     * reach the grid until they are passed back in.
     */
    private List<ImageItem> mData = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;
    private OnCloseClick closeClick;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCloseClick {
        void onCloseClick(int position);
    }

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        mActivity = activity;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setCloseClick(OnCloseClick closeClick) {
        this.closeClick = closeClick;
    }

    @Override
    public int getItemCount() {
        // Example: with maxImgCount 9 and 3 images there are 4 cells, the last being the add cell.
        // With 9 images there are 9 cells and no add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.image_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions at or past the image count are the add cell. Given getItemCount, this can only
        // be the last cell.
        final boolean isAdd = position >= mData.size();
        holder.add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.close.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (isAdd) {
            // Clearing drops any request or bitmap left over from when this recycled holder showed
            // an image.
            Glide.with(mActivity).clear(holder.image);
        } else {
            Glide.with(mActivity).load(new File(mData.get(position).path)).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The add cell reports IMAGE_ITEM_ADD. Image cells read the holder's position
                    // at click time rather than the bound position, which can be stale after an
                    // earlier image was removed.
                    listener.onItemClick(v, isAdd ? IMAGE_ITEM_ADD : holder.getAdapterPosition());
                }
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClick != null) {
                    closeClick.onCloseClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View add;
        final View close;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_picker_img);
            add = itemView.findViewById(R.id.tv_picker_add);
            close = itemView.findViewById(R.id.tv_picker_close);
        }
    }
}
