package com.elvevan.yyml.event;

/**
 *    desc   : 显示主页的BottomActionBar
 */
public class ShowBottomActionBarEvent {
}
