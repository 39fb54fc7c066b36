// Stand-in for taptwo's ViewFlow (org.taptwo.android.widget, android-viewflow, which nobody serves):
// shows an Adapter's views side by side, one screen wide each, and lets the user drag from one to the
// next. Only the views within sideBuffer positions of the current one are kept as children.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

public class ViewFlow extends ViewGroup {

    private static final int INVALID_SCREEN = -1;

    /** The child (buffer position) on display. */
    protected int mCurrentScreen;
    /** The adapter position on display. */
    protected int mCurrentAdapterIndex;
    /** The child that holds mCurrentAdapterIndex. */
    protected int mCurrentBufferIndex;
    protected FlowIndicator mIndicator;

    private int mSideBuffer = 2;
    private Adapter mAdapter;
    private Scroller mScroller;
    private int mNextScreen = INVALID_SCREEN;
    private int mTouchSlop;
    private float mLastMotionX;
    private boolean mDragging;
    private int mLastWidth;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadViews(mCurrentAdapterIndex - mCurrentBufferIndex);
        }
    };

    // steps the snap scroll; posted rather than done in computeScroll so it runs without drawing
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postDelayed(this, 16);
            } else if (mNextScreen != INVALID_SCREEN) {
                int oldFirst = mCurrentAdapterIndex - mCurrentBufferIndex;
                mCurrentAdapterIndex = oldFirst + mNextScreen;
                mNextScreen = INVALID_SCREEN;
                loadViews(oldFirst);
            }
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, int sideBuffer) {
        super(context);
        mSideBuffer = sideBuffer;
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mCurrentAdapterIndex = initialPosition;
        loadViews(initialPosition);
    }

    public int getViewsCount() {
        return mAdapter.getCount();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    public int getChildWidth() {
        return getWidth();
    }

    /**
     * Refills the children with the adapter views around mCurrentAdapterIndex. A child that showed
     * the same adapter position before (the old children started at oldFirst) is handed back to the
     * adapter as convertView.
     */
    private void loadViews(int oldFirst) {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int first = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
        int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + mSideBuffer);
        for (int i = first; i <= last; i++) {
            int o = i - oldFirst;
            View child = mAdapter.getView(i, o >= 0 && o < old.length ? old[o] : null, this);
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        mCurrentBufferIndex = mCurrentAdapterIndex - first;
        mCurrentScreen = mCurrentBufferIndex;
        requestLayout();
        invalidate();
        scrollTo(mCurrentScreen * getChildWidth(), 0);
    }

    /** Scrolls smoothly to the given child; once there, that child's adapter view is the current one. */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        removeCallbacks(mScrollStep);
        mNextScreen = whichScreen;
        int delta = whichScreen * getChildWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0);
        post(mScrollStep);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (width != mLastWidth) {
            mLastWidth = width;
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mScrollStep);
                mScroller.forceFinished(true);
                mNextScreen = INVALID_SCREEN;
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = getScrollX() + (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getChildWidth())), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // a drag of more than a quarter screen moves on to the neighbour
                int dragged = getScrollX() - mCurrentScreen * getChildWidth();
                // The drag distance alone decides here. The taptwo ViewFlow uses a
                // VelocityTracker: a fast fling moves one screen, and any other release snaps to
                // the nearest screen.
                if (dragged > getChildWidth() / 4) {
                    snapToScreen(mCurrentScreen + 1);
                } else if (dragged < -getChildWidth() / 4) {
                    snapToScreen(mCurrentScreen - 1);
                } else {
                    snapToScreen(mCurrentScreen);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // the same offset counted from the adapter's first view
            int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getChildWidth();
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }
}
