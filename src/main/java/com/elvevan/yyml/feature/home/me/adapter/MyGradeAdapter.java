/*
 * Lists Levelinfo tiers in item_my_grade rows, showing each level's name, its minimum needed
 * experience and a circular badge. The badge source comes from ConstantUtils by level number.
 * getWealth is used when the type set through setType is "wealth", and getCharm for any other
 * type. setType has to run before binding, because mType is read on every bind.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.Levelinfo;
import com.elvevan.yyml.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

public class MyGradeAdapter extends MyAdapter<Levelinfo> {

    /**
     * Chooses which ConstantUtils lookup supplies the badge. It is read on each bind rather than
     * stored per row.
     */
    private String mType;

    public MyGradeAdapter(Context context) {
        super(context);
    }

    public void setType(String type){
        this.mType=type;
    }

    @Override
    public MyGradeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mName = findViewById(R.id.tv_my_grade_name);
        private TextView mNum = findViewById(R.id.tv_my_grade_num);
        private ImageView mImage = findViewById(R.id.iv_my_grade_img);

        private ViewHolder() {
            super(R.layout.item_my_grade);
        }

        @Override
        public void onBindView(int position) {
            Levelinfo data = getItem(position);
            mName.setText(data.getName());
            // Appending "" turns the number into a string before setText, so 500 shows as "500".
            mNum.setText(data.getMin_needexp()+"");
            if(mType.equals("wealth")){
                // Glide loads whatever ConstantUtils returns for this level and then crops it to a
                // circle.
                Glide.with(getContext()).load(ConstantUtils.getWealth(getItem(position).getLevel())).circleCrop().into(mImage);
            }else {
                Glide.with(getContext()).load(ConstantUtils.getCharm(getItem(position).getLevel())).circleCrop().into(mImage);
            }
        }
    }
}
