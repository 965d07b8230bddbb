/* Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the type the listeners are given (the layout itself). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
