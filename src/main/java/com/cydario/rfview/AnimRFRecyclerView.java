/*
 * Draws a gradient band at the top whose height follows half the downward drag made while the list
 * is already at its top. A release at full band height starts a refresh: a repeating animator
 * swings headerAlpha and redraws until refreshComplate cancels it. An idle scroll that cannot go
 * further down requests more items once, and loadMoreComplate clears that request. Load-more never
 * fires during a refresh, and the pull is ignored while a refresh runs.
 */
package com.cydario.rfview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView with pull-to-refresh and load-more. Pulling down at the top past the header's
 * height refreshes; reaching the end of the list loads more. While refreshing, a header band in
 * the two colours pulses between its minimum alpha and full over the given duration.
 */
public class AnimRFRecyclerView extends RecyclerView {

    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadDataListener loadDataListener;
    private boolean refreshing;
    private boolean loadingMore;
    private int startColor = 0xff55d8aa;
    private int endColor = 0xff44c0ff;
    private long headerDurationMillis = 1000;
    private float headerMinAlpha = 0.5f;
    /**
     * The current pulse value, which onDraw reads only while refreshing.
     */
    private float headerAlpha = 1f;
    /**
     * -1 means no gesture start has been recorded; ACTION_UP and ACTION_CANCEL reset it to -1.
     */
    private float downY = -1;
    /**
     * Half the finger's downward travel; it stays 0 while the list can scroll up or a refresh is
     * running.
     */
    private float pullDistance;
    /**
     * Both the tallest the pull band can get and the pull needed to refresh on release.
     */
    private final int headerHeight;
    private final Paint headerPaint = new Paint();
    private ValueAnimator pulse;

    public AnimRFRecyclerView(Context context) {
        this(context, null);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted to pixels, e.g. 180 px at density 3.0.
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // ViewGroups skip onDraw by default; this turns it back on so the band is painted.
        setWillNotDraw(false);
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    /**
     * Takes effect on the next draw, because the gradient is rebuilt on every draw.
     */
    public void setColor(int start, int end) {
        startColor = start;
        endColor = end;
    }

    public void setHeaderImageDurationMillis(long millis) {
        // Read when the next refresh starts; a pulse that is already running keeps its old
        // duration.
        headerDurationMillis = millis;
    }

    public void setHeaderImageMinAlpha(float alpha) {
        // Also sets the band's alpha while pulling, and it is read fresh on each draw.
        headerMinAlpha = alpha;
    }

    /** Starts a refresh (and tells the listener) or stops showing one. */
    public void setRefresh(boolean refresh) {
        // A call that matches the current state does nothing, so onRefresh fires once per refresh.
        if (refresh == refreshing) {
            return;
        }
        refreshing = refresh;
        if (refresh) {
            // A new animator for each refresh, running from the current minimum up to fully
            // opaque.
            pulse = ValueAnimator.ofFloat(headerMinAlpha, 1f);
            pulse.setDuration(headerDurationMillis);
            // REVERSE with infinite repeats makes it bounce, e.g. 0.5 to 1 and back, with each leg
            // taking the full duration.
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    headerAlpha = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            pulse.start();
            if (loadDataListener != null) {
                // The listener hears of refreshes started by a pull and of those started by
                // calling setRefresh(true) directly.
                loadDataListener.onRefresh();
            }
        } else if (pulse != null) {
            // Cancelling stops the updates; headerAlpha keeps its last value, which onDraw ignores
            // once refreshing is false.
            pulse.cancel();
        }
        invalidate();
    }

    public void refreshComplate() {
        setRefresh(false);
    }

    public void loadMoreComplate() {
        // Only clears the flag; the next idle scroll at the end may request more.
        loadingMore = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator so it no longer invalidates a detached view.
        if (pulse != null) {
            pulse.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a move that arrives with no recorded DOWN, by treating this point as the
                // start.
                if (downY < 0) {
                    downY = e.getY();
                }
                // Half the travel, e.g. 240 px down gives 120; an upward drag clamps to 0.
                pullDistance = canScrollVertically(-1) || refreshing ? 0 : Math.max(0, (e.getY() - downY) / 2);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Starts a refresh only when the band has reached full height.
                if (pullDistance >= headerHeight) {
                    setRefresh(true);
                }
                pullDistance = 0;
                downY = -1;
                invalidate();
                break;
        }
        // The event still reaches RecyclerView, so ordinary scrolling is unaffected.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Fires only when scrolling stops with items present and no further downward scroll
        // possible; a short list that cannot scroll at all also qualifies.
        if (state == SCROLL_STATE_IDLE && !refreshing && !loadingMore && getAdapter() != null
                && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            // The flag is set before the listener runs, so a scroll event raised from inside the
            // callback cannot request twice.
            loadingMore = true;
            if (loadDataListener != null) {
                loadDataListener.onLoadMore();
            }
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Full height while refreshing; otherwise the pull distance, capped at headerHeight.
        float height = refreshing ? headerHeight : Math.min(pullDistance, headerHeight);
        if (height > 0) {
            // A new horizontal gradient on every draw, so changes to the width or the colours are
            // picked up.
            headerPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
            // Scales alpha from 0..1 to 0..255, e.g. 0.5 gives 127.
            headerPaint.setAlpha((int) (255 * (refreshing ? headerAlpha : headerMinAlpha)));
            c.drawRect(0, 0, getWidth(), height, headerPaint);
        }
    }
}
