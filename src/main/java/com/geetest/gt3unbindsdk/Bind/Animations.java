/*
 * Asks the system whether animators currently run; this returns false when the animator duration
 * scale is zero.
 */
package com.geetest.gt3unbindsdk.Bind;

import android.animation.ValueAnimator;

/**
 * Whether the animated wait and success views show: only while the system runs animations.
 */
public class Animations {

    public boolean enabled() {
        return ValueAnimator.areAnimatorsEnabled();
    }
}
