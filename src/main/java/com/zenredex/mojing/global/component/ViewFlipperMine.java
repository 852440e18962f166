/*
 * A ViewFlipper that advances on its own every interval milliseconds, lets the user swipe between
 * children, and reports page changes and taps through two listener interfaces. Each direction sets
 * its own pair of in/out animations before handing off to the parent's showPrevious or showNext.
 * The in-animations' listener fires onPageSelected when a slide finishes. Touch stops automatic
 * flipping on contact and uses restartHandler to resume it interval milliseconds later.
 */
package com.zenredex.mojing.global.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.zenredex.mojing.R;

public class ViewFlipperMine extends ViewFlipper {
    private Animation previousInAnimation;
    private Animation previousOutAnimation;

    private Animation nextInAnimation;
    private Animation nextOutAnimation;

    private boolean animRunning;

    /**
     * Attached only to the two in-animations, so each page change fires onPageSelected once, with
     * the parent's displayed index already updated.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            animRunning = false;
            if (mOnPageChangeListener != null)
                mOnPageChangeListener.onPageSelected(getDisplayedChild());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animRunning = true;
        }
    };

    public ViewFlipperMine(Context context) {
        super(context);
        init();
    }

    public ViewFlipperMine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAnimation(R.anim.banner_slide_in_left,
                R.anim.banner_slide_out_right,
                R.anim.banner_slide_in_right,
                R.anim.banner_slide_out_left);
        // Field initialisers run before the constructor body, so interval already holds 3000 when
        // init reads it.
        setFlipInterval(interval);
        setAutoStart(true);
    }

    @Override
    public void showPrevious() {
        // Both directions share the parent's single in and out animation slots, so each call sets
        // its own pair before flipping.
        setInAnimation(previousInAnimation);
        setOutAnimation(previousOutAnimation);
        super.showPrevious();
    }

    @Override
    public void showNext() {
        setInAnimation(nextInAnimation);
        setOutAnimation(nextOutAnimation);
        super.showNext();
    }

    /**
     * firstX is the touch-down x, or -1 once the current drag has already flipped a page, so one
     * drag flips at most one page. deltaX stays 0 when no move was measured, which ACTION_UP
     * treats as a tap.
     */
    private float firstX, deltaX;
    /**
     * Horizontal distance in pixels that a drag must exceed to count as a swipe.
     */
    private int flipSpacing = 50;
    /**
     * Milliseconds between automatic flips, and the delay before flipping resumes after touch.
     */
    private int interval = 3000;
    // restarts flipping after a touch; a new touch drops what is still pending
    private Handler restartHandler = new Handler();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops restarts still pending from earlier touches so they cannot flip the page
                // during this gesture.
                restartHandler.removeCallbacksAndMessages(null);
                if (isFlipping())
                    stopFlipping();
                firstX = ev.getX();
                deltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isFlipping())
                    stopFlipping();
                if (firstX != -1) {
                    deltaX = ev.getX() - firstX;
                    // With flipSpacing 50: a drag from x 200 to 260 gives deltaX 60 and shows the
                    // previous page; 200 to 130 gives -70 and shows the next page; 200 to 230 does
                    // neither.
                    if (Math.abs(deltaX) > flipSpacing) {
                        if (deltaX > 0) {
                            showPrevious();
                            startFlipping();
                        } else {
                            showNext();
                            startFlipping();
                        }
                        // Marks the drag as used, so later moves in the same gesture do nothing.
                        firstX = -1;
                    } else {
                        // A drag below the threshold schedules automatic flipping to resume later.
                        restartHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the flip if flipping has already restarted, for example
                                // after a swipe, so the page does not jump twice.
                                if (!isFlipping()) {
                                    showNext();
                                    startFlipping();
                                }
                            }
                        }, interval);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only an exact zero counts as a tap. Any measured move suppresses the click, and
                // so does a completed swipe, which leaves deltaX at its swipe value.
                if (deltaX == 0 && onViewClickListener != null)
                    onViewClickListener.OnViewClick(getDisplayedChild());
                restartHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFlipping()) {
                            showNext();
                            startFlipping();
                        }
                    }
                }, interval);
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void setAnimation(Animation pin, Animation pout, Animation nin, Animation nout) {
        previousInAnimation = pin;
        previousOutAnimation = pout;
        nextInAnimation = nin;
        nextOutAnimation = nout;
        // Only the in-animations get the listener, so each flip is reported once even though an
        // out-animation plays at the same time.
        previousInAnimation.setAnimationListener(mAnimationListener);
        nextInAnimation.setAnimationListener(mAnimationListener);
    }

    public void setAnimation(int pin, int pout, int nin, int nout) {
        setAnimation(AnimationUtils.loadAnimation(getContext(), pin),
                AnimationUtils.loadAnimation(getContext(), pout),
                AnimationUtils.loadAnimation(getContext(), nin),
                AnimationUtils.loadAnimation(getContext(), nout));
    }

    private OnPageChangeListener mOnPageChangeListener;
    private OnViewClickListener onViewClickListener;

    public interface OnPageChangeListener {
        public void onPageSelected(int selectedPage);
    }

    public interface OnViewClickListener {
        public void OnViewClick(int currentPage);
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener mOnPageChangeListener) {
        this.mOnPageChangeListener = mOnPageChangeListener;
    }

    public OnViewClickListener getOnViewClickListener() {
        return onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}
