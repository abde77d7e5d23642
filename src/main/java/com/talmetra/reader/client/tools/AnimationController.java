/*
 * Starts one combined slide-and-fade animation on the given view.
 */
package com.talmetra.reader.client.tools;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the reader.
 */
public class AnimationController {

	/** Slides the view in from the right while it fades in. */
	public void slideFadeIn(View view, long durationMillis, long delayMillis,
			Animation.AnimationListener listener) {
		// true makes the alpha and the slide share one interpolator, so they move in step.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0, 1));
		// X moves from one own width to the right (1) to its place (0); Y stays at 0.
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0));
		set.setDuration(durationMillis);
		// The offset delays the start; ExciseFragment passes 0.
		set.setStartOffset(delayMillis);
		set.setAnimationListener(listener);
		view.startAnimation(set);
	}
}
