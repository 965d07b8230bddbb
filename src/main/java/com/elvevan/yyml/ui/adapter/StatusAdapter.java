/*
 * Shows a list of strings, each in a status_item layout whose text view gets the string at that
 * position. Each holder looks up its text view once, in its constructor, and reuses it on every
 * bind.
 */
package com.elvevan.yyml.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.hjq.base.BaseAdapter;

public final class StatusAdapter extends MyAdapter<String> {


    public StatusAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private TextView mTextView;

        private ViewHolder() {
            super(R.layout.status_item);
            mTextView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position) {
            // getItem comes from the enclosing MyAdapter and returns the string stored at this
            // position.
            mTextView.setText(getItem(position));
        }
    }
}
