package cn.com.daltator.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.daltator.moonreport.R;

/**
 * Base of the pull-to-refresh views: it wraps a refreshable view (T) and watches the drags made
 * over it. Dragging down while the view is scrolled to its start (with a mode that allows it)
 * opens the refresh header; letting go once the header is fully open starts a refresh, shown as a
 * spinner in the header, and calls onPullDownToRefresh. Dragging up at the end calls
 * onPullUpToRefresh the same way. {@link #onRefreshComplete()} closes the header again. The header
 * itself is placed by the subclass (the list puts it in as its first row).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a pull from the start (down) or from the end (up) asks for a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header opens by half the finger's travel. */
    private static final float FRICTION = 2.0f;
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final HeaderLayout mHeaderLayout;
    private final FrameLayout mRefreshableViewWrapper;
    private final T mRefreshableView;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private int mPull = PULL_NONE;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the wrapped view; called from the constructor, so it must not rely on fields of the
     * subclass. {@link #getHeaderLayout()} is ready at that point.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /** The refresh header, for the subclass to place. */
    protected final View getHeaderLayout() {
        return mHeaderLayout;
    }

    /** The frame around the wrapped view, where a subclass may lay other views over it. */
    protected final FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /** The wrapped view (for the list: the ListView). */
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ends the refresh (if any) and closes the header.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE: {
                float diff = ev.getY() - mInitialY;
                if (mPull == PULL_NONE) {
                    if (diff > mTouchSlop && mMode.canPullFromStart() && isReadyForPullStart()) {
                        mPull = PULL_START;
                    } else if (-diff > mTouchSlop && mMode.canPullFromEnd() && isReadyForPullEnd()) {
                        mPull = PULL_END;
                    }
                    if (mPull != PULL_NONE) {
                        // The children lose this gesture: no click or scroll of the list follows.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPull == PULL_START) {
                    mHeaderLayout.pull(Math.max(0, Math.round(diff / FRICTION)));
                    return true;
                }
                if (mPull == PULL_END) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    int distance = Math.round(Math.abs(ev.getY() - mInitialY) / FRICTION);
                    boolean fromStart = mPull == PULL_START;
                    mPull = PULL_NONE;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && distance >= mHeaderLayout.getRefreshHeight()) {
                        startRefresh(fromStart);
                    } else {
                        mHeaderLayout.reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        if (fromStart) {
            mHeaderLayout.refreshing();
        }
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The refresh header: closed (no height) at rest, as tall as the pull while pulling, with a
     * spinner while refreshing.
     */
    private static class HeaderLayout extends FrameLayout {

        private final LinearLayout mContent;
        private final ProgressBar mProgress;
        private final TextView mText;
        private final int mRefreshHeight;

        HeaderLayout(Context context) {
            super(context);
            mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    context.getResources().getDisplayMetrics());
            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mContent.addView(mProgress, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mText.setTextColor(0xFF666666);
            int pad = mRefreshHeight / 6;
            mText.setPadding(pad, 0, pad, 0);
            mContent.addView(mText, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            reset();
        }

        int getRefreshHeight() {
            return mRefreshHeight;
        }

        void pull(int distance) {
            mProgress.setVisibility(GONE);
            mText.setText(distance >= mRefreshHeight ? R.string.lib_ptr_release : R.string.lib_ptr_pull);
            setContentHeight(distance);
        }

        void refreshing() {
            mProgress.setVisibility(VISIBLE);
            mText.setText(R.string.lib_ptr_refreshing);
            setContentHeight(mRefreshHeight);
        }

        void reset() {
            mProgress.setVisibility(GONE);
            mText.setText(R.string.lib_ptr_pull);
            setContentHeight(0);
        }

        private void setContentHeight(int height) {
            ViewGroup.LayoutParams params = mContent.getLayoutParams();
            params.height = height;
            mContent.setLayoutParams(params);
            mContent.setVisibility(height > 0 ? VISIBLE : GONE);
        }
    }
}
