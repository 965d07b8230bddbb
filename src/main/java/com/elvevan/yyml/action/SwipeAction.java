/*
 * Switches swipe handling on unless an implementer overrides it to return false.
 */
package com.elvevan.yyml.action;

/**
 *    desc   : 侧滑意图
 */
public interface SwipeAction {

    /**
     * 是否使用侧滑
     */
    default boolean isSwipeEnable() {
        return true;
    }
}
