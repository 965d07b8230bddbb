/* Stand-in for SmartRefreshLayout 1.x's ClassicsHeader: a line of text shown at the top while refreshing. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("正在刷新...");
    }

    /* No last-refresh time is ever shown. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        return this;
    }

    public void setTextSizeTitle(float size) {
        setTextSize(size);
    }

    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }
}
