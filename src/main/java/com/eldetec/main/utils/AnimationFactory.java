package com.eldetec.main.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Card flip between the children of a ViewAnimator: the shown child turns away about the vertical
 * axis for the first half of the duration, and the next child turns into view for the second half.
 */
public class AnimationFactory {

    /**
     * LEFT_RIGHT turns the front edge towards the right; RIGHT_LEFT towards the left.
     */
    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    private AnimationFactory() {
    }

    /**
     * Shows the next child of the animator (after the last comes the first again), so two calls
     * on a two-child flipper return to the first side.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction, long duration) {
        if (viewAnimator == null || viewAnimator.getChildCount() < 2) {
            return;
        }
        float sign = direction == FlipDirection.LEFT_RIGHT ? 1f : -1f;
        long half = duration / 2;
        FlipAnimation outAnimation = new FlipAnimation(0f, 90f * sign);
        outAnimation.setDuration(half);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        FlipAnimation inAnimation = new FlipAnimation(-90f * sign, 0f);
        inAnimation.setDuration(half);
        inAnimation.setStartOffset(half);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        viewAnimator.setOutAnimation(outAnimation);
        viewAnimator.setInAnimation(inAnimation);
        viewAnimator.showNext();
    }

    /**
     * Turns a view about its vertical centre line from one angle to another.
     */
    private static class FlipAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final Camera mCamera = new Camera();
        private float mCenterX;
        private float mCenterY;

        FlipAnimation(float fromDegrees, float toDegrees) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            setFillAfter(false);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCenterX = width / 2f;
            mCenterY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
            Matrix matrix = transformation.getMatrix();
            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
            // The turned-away child is hidden once it is edge-on, so only one side shows at a time.
            transformation.setAlpha(Math.abs(degrees) >= 90f ? 0f : 1f);
        }
    }
}
