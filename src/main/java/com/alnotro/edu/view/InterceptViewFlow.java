/*
 * Extends the ViewFlow carousel with a timed auto-advance, a page count set by the caller, and
 * touch handling for use inside a ViewPager. startAutoFlow creates a Handler whose message snaps
 * one screen forward and reposts itself every interval, and stopAutoFlowTimer removes pending
 * ticks and drops that handler. Touch events pause the loop on press and reschedule it on release
 * or cancel while isAutoFlow is set, and they tell the parent ViewPager whether it may intercept.
 * onScrollChanged maps the raw scroll offset into one cycle of mCount pages before passing it to
 * the indicator.
 */
package com.alnotro.edu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;

import com.alnotro.edu.utils.LLog;

import org.taptwo.android.widget.ViewFlow;

public class InterceptViewFlow extends ViewFlow {
    /**
     * The what code of the self-reposting tick; every removeMessages call uses it to cancel
     * pending ticks.
     */
    public static final int MESSAGE_AUTO_FLOW_WHAT = 1;
    private ViewPager viewPager; // parent viewpager
    private int time_interval = 2000;
    private Handler flowHandler;
    private boolean isAutoFlow = false;
    /**
     * Adapter index seen at the previous scroll callback, seeded by setAdapter; onScrollChanged
     * compares it with the current index to tell which way a cycle boundary was crossed.
     */
    private int mLastIndex;
    /**
     * Page count given to setCount; onScrollChanged uses it as a modulus, so it must be positive
     * before an indicator scrolls.
     */
    private int mCount;

    public InterceptViewFlow(Context context) {
        super(context);
    }

    public InterceptViewFlow(Context context, int sideBuffer) {
        super(context, sideBuffer);
    }

    public InterceptViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void startAutoFlow(final int time_interval) {
        this.time_interval = time_interval;
        isAutoFlow = true;
        // With a non-positive interval only the flag is set and no tick is scheduled.
        if (time_interval > 0) {
            // new Handler() binds to the Looper of the calling thread, so the snaps run on
            // whichever thread called startAutoFlow, normally the UI thread.
            flowHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MESSAGE_AUTO_FLOW_WHAT:
                            // Each tick advances one screen and queues the next after the same
                            // interval, so the loop keeps running until its messages are removed.
                            snapToScreen(mCurrentScreen + 1);
                            Message message = flowHandler
                                    .obtainMessage(MESSAGE_AUTO_FLOW_WHAT);
                            sendMessageDelayed(message, time_interval);
                            break;
                        default:
                            break;
                    }
                }
            };
            Message message = flowHandler
                    .obtainMessage(MESSAGE_AUTO_FLOW_WHAT);
            flowHandler.sendMessageDelayed(message,
                    time_interval);
        }

    }

    public void stopAutoFlowTimer() {
        isAutoFlow = false;
        if (flowHandler != null)
            flowHandler.removeMessages(MESSAGE_AUTO_FLOW_WHAT);
        // With the handler null, the touch handlers' null checks skip rescheduling until
        // startAutoFlow runs again.
        flowHandler = null;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public int getViewsCount() {

        return mCount;
    }

    /**
     * @param viewPager the viewPager to set
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a parent ViewPager nothing is paused or rescheduled here. getAction is compared
        // unmasked, so multi-pointer actions match no case.
        if (viewPager != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pausing on touch-down keeps the timer from snapping pages while the user
                    // drags. Touch-up and cancel schedule the next tick again.
                    if (flowHandler != null)
                        flowHandler.removeMessages(MESSAGE_AUTO_FLOW_WHAT);
                    // Asking the parent not to intercept from the press onward keeps horizontal
                    // drags in this flow instead of paging the outer ViewPager; up and cancel hand
                    // control back.
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    viewPager.requestDisallowInterceptTouchEvent(false);
                    LLog.d("", "11111111111111111");
                    // onTouchEvent also reposts on ACTION_UP; each drops the pending tick first,
                    // so one tick stays queued.
                    if (isAutoFlow && flowHandler != null) {
                        flowHandler.removeMessages(MESSAGE_AUTO_FLOW_WHAT);
                        Message message = flowHandler
                                .obtainMessage(MESSAGE_AUTO_FLOW_WHAT);
                        flowHandler
                                .sendMessageDelayed(message, time_interval);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    viewPager.requestDisallowInterceptTouchEvent(false);
                    // The tick that touch-down removed is scheduled again.
                    if (isAutoFlow && flowHandler != null) {
                        flowHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_FLOW_WHAT, time_interval);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LLog.d("", ev.getAction()+"");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isAutoFlow && flowHandler != null) {
                    flowHandler.removeMessages(MESSAGE_AUTO_FLOW_WHAT);
                    Message message = flowHandler
                            .obtainMessage(MESSAGE_AUTO_FLOW_WHAT);
                    flowHandler
                            .sendMessageDelayed(message, time_interval);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter, int initialPosition) {
        super.setAdapter(adapter, initialPosition);
        mLastIndex = initialPosition;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        if (mIndicator != null) {
            // Shifts the offset to the page's place within one cycle; with mCount 3, width 100,
            // adapter index 4, buffer index 1 and h 100, the shift is (1 - 1) * 100, giving 100.
            int hPerceived = h + (mCurrentAdapterIndex % mCount - mCurrentBufferIndex) * getChildWidth();
            // Forward wrap: leaving the last page of a cycle forward, or staying on it while
            // scrolling forward, reports 0 so the indicator jumps to the first page.
            if (mLastIndex % mCount == mCount - 1 && mCurrentAdapterIndex >= mLastIndex) {
                if (mLastIndex == mCurrentAdapterIndex && mLastIndex % mCount == mCount - 1) {
                    if (oldh < h) {
                        hPerceived = oldh = 0;
                    }
                } else {
                    hPerceived = oldh = 0;
                }
            } else if (mLastIndex % mCount == 0 && mCurrentAdapterIndex <= mLastIndex && mLastIndex != 0) {
                // Backward wrap, entered when the last index is the first page of a later cycle
                // and the index did not grow: the indicator is pinned to (mCount - 1) * width, 200
                // for mCount 3 and width 100.
                if (mLastIndex == mCurrentAdapterIndex) {
                    if (oldh >= h) {
                        hPerceived = oldh = (mCount - 1) * getChildWidth();
                    }
                } else {
                    hPerceived = h + (mCount - 1 - mCurrentBufferIndex) * getChildWidth();
                }
            }
            mIndicator.onScrolled(hPerceived, v, oldh, oldv);
            // Recorded after reporting so the next callback can compare against this page.
            mLastIndex = mCurrentAdapterIndex;
        }
    }
}
