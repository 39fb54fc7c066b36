// Stand-in for taptwo's CircleFlowIndicator (org.taptwo.android.widget, android-viewflow, which
// nobody serves): one grey circle per screen of the ViewFlow and a white one that moves with the
// scroll.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radius (4 dp), spacing (6 dp) and colours are fixed here; the library's indicator reads them
 * from XML attributes. The white circle moves one step per flow width scrolled, so 1.5 widths puts
 * it between circles two and three.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final float mRadius;
    private final float mSpacing;
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow mViewFlow;
    private int mCurrentScroll;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 6 * density;
        mInactivePaint.setColor(0xFF999999);
        mActivePaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        mCurrentScroll = h;
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mSpacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float step = 2 * mRadius + mSpacing;
        float left = getPaddingLeft() + mRadius;
        float y = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, mRadius, mInactivePaint);
        }
        int flowWidth = mViewFlow == null ? 0 : mViewFlow.getChildWidth();
        if (count > 0 && flowWidth > 0) {
            canvas.drawCircle(left + mCurrentScroll * step / flowWidth, y, mRadius, mActivePaint);
        }
    }
}
