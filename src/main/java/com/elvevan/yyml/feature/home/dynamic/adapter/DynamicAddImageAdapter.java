/*
 * Shows picked images from a list of strings. An item equal to "image_add" draws a bundled
 * add-photo icon, and any other string is handed to Glide as the image source.
 */
package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.hjq.base.BaseAdapter;

public class DynamicAddImageAdapter extends MyAdapter<String> {
    public DynamicAddImageAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DynamicAddImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new DynamicAddImageAdapter.ViewHolder();
    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage;

        private ViewHolder() {
            super(R.layout.item_dynamic_add_image);
            mImage = findViewById(R.id.iv_dynamic_add_image);
        }

        @Override
        public void onBindView(int position) {

            // "image_add" 表示添加图片的按钮
            if(getItem(position).equals("image_add")) {
                // equals is called on the item itself, so items must not be null.
                Glide.with(getContext())
                        .load(R.mipmap.dynamic_add_photo_ic)
                        .into(mImage);
            } else {
                // The string goes to Glide as is, and Glide accepts either a file path or a URL.
                Glide.with(getContext())
                        .load(getItem(position))
                        .into(mImage);
            }
        }
    }
}
