/*
 * Shows a grid of photo thumbnails. Each item is either a real image path or the marker value
 * "image_add", which renders an add-photo icon instead. An int flag set through setType decides
 * whether real photos are covered by a background overlay and a lock icon: 0 shows them, and any
 * other value hides them. The flag is read at bind time, so a change applies to rows bound
 * afterwards.
 */
package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.dynamic.entity.PhotoData;
import com.hjq.base.BaseAdapter;

public class PhotoAdapter extends MyAdapter<PhotoData> {
    /**
     * Defaults to 0, so a new adapter shows the overlay and lock on real photos until setType
     * passes another value.
     */
    private int isLook;

    public PhotoAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        isLook = type;
    }

    public int getType() {
        return isLook;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private ImageView mPhoto;
        private ImageView mBg;
        private ImageView mLock;

        private ViewHolder() {
            super(R.layout.item_photo_image);

            mPhoto = (ImageView) findViewById(R.id.iv_image_photo);
            mBg = (ImageView) findViewById(R.id.iv_image_photo_bg);
            mLock = (ImageView) findViewById(R.id.iv_image_lock);
        }

        @Override
        public void onBindView(int position) {
            // Both branches set visibility on every bind because a recycled holder keeps whatever
            // state its previous item left.
            if (isLook == 0) {
                mBg.setVisibility(View.VISIBLE);
                mLock.setVisibility(View.VISIBLE);
            } else {
                mBg.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            }

            // The add marker overrides the lock flag: its overlay and lock are hidden even when
            // isLook is 0. For example, with isLook 0, an "image_add" row shows the add icon with
            // no lock, while every other row shows the lock.
            if (getItem(position).getFile_path_image().equals("image_add")) {
                Glide.with(getContext())
                        .load(R.mipmap.dynamic_add_photo_ic)
                        .into(mPhoto);
                mBg.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            } else {
                Glide.with(getContext())
                        .load(getItem(position).getFile_path_image())
                        .centerCrop()
                        .into(mPhoto);
            }
        }
    }
}
