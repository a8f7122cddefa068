/*
 * Builds a ValueAnimator that animates a view's height by writing each animated int into the
 * view's layout params. The animator is returned unstarted, so the caller starts it, and the
 * listener runs on each frame.
 */
package com.jaltero.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class LayoutAnimator {
    public static Animator ofHeight(View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new LayoutHeightUpdateListener(view));
        return animator;
    }

    public static class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View _view;

        public LayoutHeightUpdateListener(View view) {
            _view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            ViewGroup.LayoutParams layoutParams = _view.getLayoutParams();
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            // Setting the params back makes the view request a new layout, so the new height takes
            // effect.
            _view.setLayoutParams(layoutParams);
        }
    }


}
