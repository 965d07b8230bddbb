/*
 * Builds a dialog that shows one message and closes when its single button is pressed. The
 * constructor inflates the layout and registers the button, setMessage fills the text from a
 * string resource or directly, and onClick dismisses the dialog.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.hjq.base.BaseDialog;

public final class RoomNoticeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {


        private final Button mBtn;

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_room_notice);

            mMessageView = (TextView) findViewById(R.id.tv_room_notice_content);
            // 设置按钮被点击的监听
            mBtn = (Button) findViewById(R.id.btn_room_notice_commit);

            // Routes the button's taps to onClick below; without this registration pressing it
            // would not close the dialog.
            setOnClickListener(R.id.btn_room_notice_commit);
        }

        public Builder setMessage(@StringRes int id) {
            // Resolves the resource to text and delegates, so both overloads return this builder
            // for chaining.
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_room_notice_commit) {
                dismiss();
            }
        }
    }
}
