/*
 * Lists MyIninviteMemberData entries in item_my_invite_member rows with the nickname, a labelled
 * ID and the creation time. The time arrives in seconds. It is widened to long and multiplied by
 * 1000 before TimeUtils formats it with its default pattern.
 */
package com.elvevan.yyml.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.me.entity.MyIninviteMemberData;
import com.hjq.base.BaseAdapter;

public class MyInviteMemberAdapter extends MyAdapter<MyIninviteMemberData> {
    public MyInviteMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public MyInviteMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mName = findViewById(R.id.tv_my_invite_member_name);
        private TextView mID = findViewById(R.id.tv_my_invite_member_id);
        private TextView mTime = findViewById(R.id.tv_my_invite_member_time);

        private ViewHolder() {
            super(R.layout.item_my_invite_member);
        }

        @Override
        public void onBindView(int position) {
            MyIninviteMemberData data = getItem(position);
            mName.setText(data.getNickname());
            // The prefix uses a full-width colon, for example "ID：12345".
            mID.setText("ID："+data.getUnique_id());
            // The (long) cast applies to getCreatetime() before the multiply, so 1700000000 × 1000
            // is computed in long rather than overflowing int.
            mTime.setText(TimeUtils.millis2String((long)data.getCreatetime()*1000));
        }
    }
}
