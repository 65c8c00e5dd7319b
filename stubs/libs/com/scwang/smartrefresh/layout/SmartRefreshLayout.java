// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from its callers: a small working replacement of the called members.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds its content and shows the default header while refreshing and the default footer while
 * loading more. A refresh starts with autoRefresh(); more is loaded when the content is scrolled
 * to its end (load more enabled, and data not marked as complete).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mHeader;
    private View mFooter;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mDisableContentWhenRefresh;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sHeaderCreator != null) {
            mHeader = (View) sHeaderCreator.createRefreshHeader(context, this);
        }
        if (sFooterCreator != null) {
            mFooter = (View) sFooterCreator.createRefreshFooter(context, this);
        }
        applyPrimaryColors();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof RecyclerView) {
            // A RecyclerView keeps its own scroll position: it reports scrolls by their distance.
            ((RecyclerView) getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        } else if (getChildCount() > 0) {
            getChildAt(0).setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY && !v.canScrollVertically(1)) {
                    loadMore();
                }
            });
        }
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
            addView(mHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        mPrimaryColors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        applyPrimaryColors();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Also turns load more on, unless setEnableLoadMore was called. */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore && listener != null;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    /** When true, the content takes no touches while refreshing. */
    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    /** Starts a refresh (unless one or a load more is running) and calls the refresh listener, posted as the real one does. */
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        show(mHeader, true);
        post(() -> {
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Ends the refresh; the data is no longer marked as complete. */
    public SmartRefreshLayout finishRefresh(boolean success) {
        mRefreshing = false;
        mNoMoreData = false;
        show(mHeader, false);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        mLoading = false;
        show(mFooter, false);
        return this;
    }

    /** Ends the load more and marks the data as complete: no further load more until a refresh. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        mNoMoreData = true;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mRefreshing && mDisableContentWhenRefresh) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadMore() {
        if (!mEnableLoadMore || mNoMoreData || mRefreshing || mLoading || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        show(mFooter, true);
        mLoadMoreListener.onLoadMore(this);
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                view.bringToFront();
            }
        }
    }

    private void applyPrimaryColors() {
        if (mPrimaryColors == null) {
            return;
        }
        for (View view : new View[]{mHeader, mFooter}) {
            if (view != null && mPrimaryColors.length > 0) {
                view.setBackgroundColor(mPrimaryColors[0]);
                if (view instanceof TextView && mPrimaryColors.length > 1) {
                    ((TextView) view).setTextColor(mPrimaryColors[1]);
                }
            }
        }
    }
}
