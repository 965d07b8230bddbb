/* Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: a line of text shown at the bottom while loading. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("正在加载...");
    }

    /* The footer has no icon, so there is nothing to size. */
    public ClassicsFooter setDrawableSize(float size) {
        return this;
    }
}
