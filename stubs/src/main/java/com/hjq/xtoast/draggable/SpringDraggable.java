/* Stand-in for the template library's SpringDraggable (com.hjq.xtoast.draggable): drags a floating view and springs it to the nearer side edge on release. */
package com.hjq.xtoast.draggable;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class SpringDraggable implements View.OnTouchListener {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private float mDownX;
    private float mDownY;

    /** Called once the view is in its window. */
    public void start(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
        mWindowManager = windowManager;
        mParams = params;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Switch to top-left coordinates so that x and y follow the finger.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mParams.gravity = Gravity.TOP | Gravity.START;
                mParams.x = location[0];
                mParams.y = location[1];
                mDownX = event.getRawX() - location[0];
                mDownY = event.getRawY() - location[1];
                return true;
            case MotionEvent.ACTION_MOVE:
                mParams.x = Math.round(event.getRawX() - mDownX);
                mParams.y = Math.round(event.getRawY() - mDownY);
                mWindowManager.updateViewLayout(v, mParams);
                return true;
            // Up and cancel always spring and consume the event, even after a tap with no
            // movement, so a click listener on the dragged view itself never runs; the library's
            // SpringDraggable passes a tap on as a click.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                int target = mParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(mParams.x, target);
                animator.addUpdateListener(a -> {
                    if (v.isAttachedToWindow()) {
                        mParams.x = (int) a.getAnimatedValue();
                        mWindowManager.updateViewLayout(v, mParams);
                    }
                });
                animator.start();
                return true;
            default:
                return false;
        }
    }
}
