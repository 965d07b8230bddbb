/* Stand-in for QBadgeView: a red dot that bindTarget adds onto the target view (or onto its parent when the
   target holds no children) and that draws a number. The number is also its content description; 0 or hide()
   hides it. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public QBadgeView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public QBadgeView bindTarget(View target) {
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        if (getParent() != host) {
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            host.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return this;
    }

    /* Moves the dot in from the top end corner, by dp when isDp is true, else by px. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        float scale = isDp ? getResources().getDisplayMetrics().density : 1;
        setTranslationX(-offsetX * scale);
        setTranslationY(offsetY * scale);
        return this;
    }

    public void setBadgeNumber(int number) {
        mText = String.valueOf(number);
        setContentDescription(mText);
        setVisibility(number == 0 ? GONE : VISIBLE);
        invalidate();
    }

    public void hide(boolean animate) {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        mPaint.setColor(Color.RED);
        canvas.drawCircle(radius, getHeight() / 2f, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(getHeight() * 0.6f);
        canvas.drawText(mText, radius, getHeight() * 0.7f, mPaint);
    }
}
