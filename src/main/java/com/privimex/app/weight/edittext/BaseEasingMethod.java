/*
 * Subclasses implement calculate; mDuration keeps the duration given at construction, apart from
 * the totalTime argument.
 */
package com.privimex.app.weight.edittext;

/**
 * An easing curve over a duration: calculate(t, b, c, d) gives the value at time t of a move from b
 * by c that lasts d.
 */
public abstract class BaseEasingMethod {
	protected float mDuration;

	public BaseEasingMethod(float duration) {
		mDuration = duration;
	}

	public abstract Float calculate(float currentTime, float startValue, float change, float totalTime);
}
