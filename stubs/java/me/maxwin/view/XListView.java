/* Stand-in for the XListView library (pull-to-refresh ListView): one header row (always position 0) that shows the
 * refresh state and the last refresh time and calls onRefresh when pulled down at the top and released; a footer
 * row, present while load-more is enabled, that calls onLoadMore when tapped or when the user scrolls to it. */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_READY = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在刷新...";
    private static final String HINT_MORE = "查看更多";
    private static final String HINT_LOADING = "正在加载...";

    private final LinearLayout mHeaderBox;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final TextView mFooter;
    private final int mPad;
    private final int mThreshold;

    private IXListViewListener mListener;
    private OnScrollListener mUserScrollListener;
    private boolean mPullRefresh = true;
    private boolean mPullLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mLastY = -1;
    private float mPull;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final OnScrollListener mScrollWatcher = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A scroll still in motion that shows the last row (the footer counts as a row) starts
            // a load at once, with no pull needed. The XListView library instead calls onLoadMore
            // only when the footer is tapped, or when the list is pulled up past the footer by a
            // set distance and released.
            if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
                startLoadMore();
            }
            if (mUserScrollListener != null) {
                mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPad = (int) (10 * density);
        mThreshold = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderBox = new LinearLayout(context);
        mHeaderBox.setOrientation(LinearLayout.VERTICAL);
        mHeaderBox.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderTime = new TextView(context);
        mHeaderTime.setGravity(Gravity.CENTER);
        mHeaderBox.addView(mHeaderHint);
        mHeaderBox.addView(mHeaderTime);
        header.addView(mHeaderBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, mPad, 0, mPad);
        mFooter.setText(HINT_MORE);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        super.setOnScrollListener(mScrollWatcher);
        updateHeader();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mUserScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        mPull = 0;
        updateHeader();
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable && !mPullLoad) {
            addFooterView(mFooter, null, false);
        } else if (!enable && mPullLoad) {
            removeFooterView(mFooter);
        }
        mPullLoad = enable;
        mLoading = false;
        mFooter.setText(HINT_MORE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新: " + time);
    }

    /** Shows the refreshing state; the caller is already refreshing, so onRefresh is not called. */
    public void showRefresh() {
        mRefreshing = true;
        updateHeader();
    }

    public void stopRefresh() {
        mRefreshing = false;
        updateHeader();
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText(HINT_MORE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            mPull = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mLastY < 0) {
                mLastY = ev.getRawY();
            }
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mPullRefresh && isAtTop() && (mPull > 0 || dy > 0)) {
                mPull = Math.max(0, mPull + dy / 1.8f);
                updateHeader();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a release (ACTION_UP) past the threshold starts a refresh here. The XListView
            // library treats ACTION_CANCEL the same as a release, so a cancelled pull past the
            // threshold refreshes there too.
            boolean ready = mPull >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP;
            mLastY = -1;
            mPull = 0;
            if (ready) {
                mRefreshing = true;
                updateHeader();
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                updateHeader();
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startLoadMore() {
        if (mPullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooter.setText(HINT_LOADING);
            mListener.onLoadMore();
        }
    }

    private void updateHeader() {
        boolean show = mPullRefresh && (mRefreshing || mPull > 0);
        mHeaderBox.setVisibility(show ? View.VISIBLE : View.GONE);
        mHeaderBox.setPadding(0, mPad + (int) mPull, 0, mPad);
        if (mPull > 0) {
            mHeaderHint.setText(mPull >= mThreshold ? HINT_READY : HINT_PULL);
        } else {
            mHeaderHint.setText(mRefreshing ? HINT_REFRESHING : HINT_PULL);
        }
    }
}
