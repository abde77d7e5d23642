/*
 * Builds layout animations that scale each child from zero width and 10% height to full size, in
 * child order. The delay of 1 starts each child one full animation duration after the previous
 * one. The no-argument version uses 100 ms.
 */
package net.talmetra.wordlearn.util;

import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;

public class Anim {
	public LayoutAnimationController getController(int dur) {

		ScaleAnimation sa = new ScaleAnimation(0, 1, 0.1f, 1);
		sa.setDuration(dur);

		LayoutAnimationController controller = new LayoutAnimationController(
				sa, 1);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}

	public LayoutAnimationController getController() {

		ScaleAnimation sa = new ScaleAnimation(0, 1, 0.1f, 1);
		sa.setDuration(100);

		LayoutAnimationController controller = new LayoutAnimationController(
				sa, 1);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}
}
