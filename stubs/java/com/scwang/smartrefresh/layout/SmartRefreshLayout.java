// Stand-in for the SmartRefreshLayout library's pull-to-refresh layout: a FrameLayout whose
// content follows a downward pull from its top; released far enough, it shows a spinner and
// calls the listener until finishRefresh(). autoRefresh() starts the same refresh by itself.
// This stand-in has no load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mTouchSlop;
    private final float mTrigger;
    private View mContent;
    private ProgressBar mHeader;
    private OnRefreshListener mListener;
    private boolean mEnableRefresh = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mHeader = new ProgressBar(getContext());
        mHeader.setVisibility(GONE);
        int size = (int) (mTrigger * 0.6f);
        addView(mHeader, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /**
     * The argument is ignored and load-more never happens in this stub, unlike the library, where
     * this switches pulling up to load more on or off.
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /**
     * The argument is ignored here, whereas in the library it decides whether load-more starts by
     * itself when the content is scrolled to its end.
     */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing) {
            return false;
        }
        post(() -> {
            if (!mRefreshing) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        moveContent(0, true);
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        moveContent(mTrigger, true);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void moveContent(float y, boolean animate) {
        if (mContent == null || mContent == mHeader) {
            return;
        }
        if (animate) {
            mContent.animate().translationY(y).setDuration(200).start();
        } else {
            mContent.setTranslationY(y);
        }
    }

    private static boolean canScrollUp(View v) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (canScrollUp(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableRefresh || mRefreshing || mContent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop && !canScrollUp(mContent)) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableRefresh || mRefreshing || mContent == null) {
            return super.onTouchEvent(ev);
        }
        float pulled = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = mDragging || pulled > mTouchSlop;
                if (mDragging) {
                    moveContent(pulled / 2, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && pulled / 2 >= mTrigger) {
                    startRefresh();
                } else {
                    moveContent(0, true);
                }
                mDragging = false;
                break;
        }
        return true;
    }
}
