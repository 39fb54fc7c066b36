/*
 * Shows one centred line of text under a list for each loading state and hides itself in the
 * Normal state. A new footer starts hidden.
 */
package com.alnotro.edu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部加载状态
 */
public class LoadingFooter extends LinearLayout {
    private State mState = State.Normal;
    private TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding is 12 dp cut down to whole pixels: density 2.75 gives 33 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        addView(textView);
        // Runs after textView exists, so that the starting text and visibility match mState.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                textView.setText("正在加载...");
                break;
            case TheEnd:
                textView.setText("已经全部加载完毕");
                break;
            case NetWorkError:
                textView.setText("网络不给力,点击重试");
                break;
            default:
                textView.setText("");
        }
        // GONE rather than INVISIBLE means a Normal footer takes no room in the list. Every other
        // state, TheEnd included, is shown.
        setVisibility(state == State.Normal ? GONE : VISIBLE);
    }

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }
}
