/*
 * Shows picked qualification photo paths as image cells followed by one add-button cell, with at
 * most MAX cells in all. getItemCount caps the count, and getItemViewType marks index
 * photoPaths.size() as the add cell until photos fill every cell. The list passed to the
 * constructor is kept and grown by setData, so the caller shares it.
 */
package com.fenrimex.team.ybyh.ui.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.ybyh.R;

import java.util.ArrayList;

public class StoreQualifyImgAdapter extends RecyclerView.Adapter<StoreQualifyImgAdapter.PhotoViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<String> photoPaths;
    private Context mContext;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    /**
     * Static, so setMax on one instance sets the limit for every StoreQualifyImgAdapter.
     */
    public static int MAX = 9;

    public StoreQualifyImgAdapter(Context context, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_ADD and TYPE_PHOTO come from getItemViewType, so one case always assigns view.
        View view = null;
        switch (viewType) {
            case TYPE_ADD:
                //加号按钮所在的item
                view = inflater.inflate(R.layout.list_store_image_qualify_item, parent, false);
                break;
            case TYPE_PHOTO:
                //正常显示图片的item
                view = inflater.inflate(R.layout.photo_store_item, parent, false);
                break;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        //不是最后一个item即不是添加按钮所在的item则显示图片
        if (getItemViewType(position) != TYPE_ADD) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_rect_default)   //加载成功之前占位图
                    .error(R.drawable.icon_rect_default)    //加载错误之后的错误图
                    .centerCrop();
            //使用glide加载图片
            Glide.with(mContext)
                    .load(photoPaths.get(position))
                    .thumbnail(0.1f)
                    .apply(options)
                    .into(holder.ivPicture);
        }
    }

    @Override
    public int getItemCount() {
        // The count is photos plus one, capped at MAX. With MAX 9, 5 photos give 6 cells, and 9 or
        // more photos give 9 photo cells.
        return photoPaths.size() + 1 > MAX ? MAX : photoPaths.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 如果还没到上限张数则显示加号按钮所在的item
        if (position == photoPaths.size() && position != MAX) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }


    }

    // 刷新照片集合的方法，选择完照片后调用
    public void setData(ArrayList<String> paths) {
        // Adds to the existing paths instead of replacing them; entries beyond MAX are kept but
        // not displayed.
        photoPaths.addAll(paths);
        notifyDataSetChanged();
    }

    public void setMax(int maX) {
        // The limit changes without a redraw; the next notify applies it.
        MAX = maX;
    }

    // 图片item的ViewHolder
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private LinearLayout llDelete;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            ivPicture = itemView.findViewById(R.id.ivPicture);
            llDelete = itemView.findViewById(R.id.llDelete);

        }
    }

}
