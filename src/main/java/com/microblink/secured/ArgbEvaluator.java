package com.microblink.secured;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator {

	/**
	 * This function returns the result of linearly interpolating the start and
	 * end values, with <code>fraction</code> representing the proportion
	 * between the start and end values. The calculation is a simple parametric
	 * calculation on each of the separate components in the ARGB colors.
	 * <code>numberA</code> + <code>fraction</code> * (<code>numberB</code> -
	 * <code>numberA</code>) Where <code>numberA</code> and <code>numberB</code> are
	 * converted to their components.
	 *
	 * @param frac
	 *            float percent between start and end values
	 * @param number
	 *            int
	 * @param endNumber
	 *            int
	 * @return a linear interpolation between start and end values, given the
	 *         <code>fraction</code> parameter.
	 */
	@Override
	public Object evaluate(float frac, Object number, Object endNumber) {
		// Both values must be Integer; any other type fails the cast.
		int startInt = ((Integer) number).intValue();
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;
		int endInt = (Integer) endNumber;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;
		// Each channel is interpolated on its own and truncated toward zero. Halfway from 0x00 to
		// 0xFF a channel gives 0 + (int)(0.5 * 255) = 127. Fractions outside 0 to 1 can overflow a
		// channel into its neighbour.
		return startB + (int) (frac * (endB - startB)) | ((startA + (int) (frac * (endA - startA))) << 24)
				| ((startR + (int) (frac * (endR - startR))) << 16) | ((startG + (int) (frac * (endG - startG))) << 8);
	}

}
