/*
 * Feeds friend entries into a tag cloud view, where each tag is a freshly inflated layout with a
 * circular avatar and a nickname. The count and the items are read from the list handed to the
 * constructor. Only a reference to that list is stored, so the cloud reads it as it is at each
 * call.
 */
package com.elvevan.yyml.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.List;

public class TagCloudViewAdapter extends TagsAdapter {

    private List<MakeFriendBean.DataBean> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public TagCloudViewAdapter(Context mContext, List<MakeFriendBean.DataBean> mData){
        this.mContext = mContext;
        this.mList = mData;
        // The inflater is fetched once from the constructor's context and reused for every tag.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(Context context, final int position, ViewGroup parent) {
        MakeFriendBean.DataBean friend = mList.get(position);
        ViewHolder holder = new ViewHolder();
        // Each call inflates a new view with no parent, and no view is reused between calls. The
        // holder set as the view's tag only keeps references to the view's two children.
        View view = inflater.inflate(R.layout.layout_3d_item, null);
        holder.iv_star_icon = (ImageView) view.findViewById(R.id.iv_star_icon);
        holder.tv_star_name = view.findViewById(R.id.tv_star_name);

        view.setTag(holder);
        // Avatar loading is skipped when the URL is null or empty, which leaves the image view as
        // the layout defines it.
        if(!TextUtils.isEmpty( friend.getAvatar())){
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, friend.getAvatar(),holder.iv_star_icon);
        }
        holder.tv_star_name.setText(friend.getNickname());


        return view;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getPopularity(int position) {
        // Every tag gets the same popularity value, so no friend is weighted above another.
        return 7;
    }

    @Override
    public void onThemeColorChanged(View view, int themeColor) {

    }


    /**
     * Plain holder for the two child views of one tag layout.
     */
    class ViewHolder{

        private   ImageView iv_star_icon;
        private TextView tv_star_name;
    }

}
