/*
 * Wraps a single ObjectAnimator that moves a view between two offsets on the property chosen by
 * TranslationMode. The builder collects the view, the mode and both offsets, build() creates the
 * animator at once, and showAnimation starts it.
 */
package com.eldetec.main.amazon.animation;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Moves a view along one axis from one offset to another. Built with TranslationAnimationBuilder.
 */
public class TranslationAnimation extends BaseAnimation {

    /**
     * Each constant carries the View property it animates; TranslationY is the only one.
     */
    public enum TranslationMode {
        TranslationY(View.TRANSLATION_Y);

        private final Property<View, Float> property;

        TranslationMode(Property<View, Float> property) {
            this.property = property;
        }
    }

    private final ObjectAnimator animator;

    private TranslationAnimation(TranslationAnimationBuilder builder) {
        // View.TRANSLATION_Y is an offset in pixels from the view's laid-out position, so a from
        // value of 0 starts the view where layout placed it.
        animator = ObjectAnimator.ofFloat(builder.view, builder.mode.property, builder.from, builder.to);
    }

    public void showAnimation() {
        animator.start();
    }

    public static class TranslationAnimationBuilder {

        private final View view;
        private final TranslationMode mode;
        private final float from;
        private final float to;

        public TranslationAnimationBuilder(View view, TranslationMode mode, float from, float to) {
            this.view = view;
            this.mode = mode;
            this.from = from;
            this.to = to;
        }

        public TranslationAnimation build() {
            return new TranslationAnimation(this);
        }
    }
}
