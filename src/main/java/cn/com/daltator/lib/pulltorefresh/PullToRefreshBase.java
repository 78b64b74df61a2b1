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
 * spinner in the header, and calls onPullDownToRefresh. {@link #onRefreshComplete()} closes the
 * header again. The header itself is placed by the subclass (the list puts it in as its first row).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        PULL_FROM_START
    }

    /** Told when a pull from the start (down) asks for a refresh; the pull up is not offered. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header opens by half the finger's travel. */
    private static final float FRICTION = 2.0f;

    private final HeaderLayout mHeaderLayout;
    private final FrameLayout mRefreshableViewWrapper;
    private final T mRefreshableView;
    private final int mTouchSlop;

    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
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
        // PULL_FROM_START is the only mode the callers use, and the one the view always has.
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
        if (mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float diff = ev.getY() - mInitialY;
                if (!mPulling) {
                    mPulling = diff > mTouchSlop && isReadyForPullStart();
                    if (mPulling) {
                        // The children lose this gesture: no click or scroll of the list follows.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling) {
                    mHeaderLayout.pull(Math.max(0, Math.round(diff / FRICTION)));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    int distance = Math.round(Math.abs(ev.getY() - mInitialY) / FRICTION);
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && distance >= mHeaderLayout.getRefreshHeight()) {
                        startRefresh();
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

    private void startRefresh() {
        mRefreshing = true;
        mHeaderLayout.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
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
