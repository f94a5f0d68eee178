package com.privimex.app.weight.edittext;

public class BounceEaseOut extends BaseEasingMethod {

	public BounceEaseOut(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float currentTime, float startValue, float change, float totalTime) {
		float postFix = (currentTime/=totalTime);
		// Four parabolas scaled by 7.5625 (2.75 squared). At postFix 1 the last branch gives
		// exactly startValue plus change.
		return (postFix < (1/2.75f))? change*(7.5625f*postFix*postFix) + startValue:(postFix < (2/2.75f))? change*(7.5625f*(postFix-=(1.5f/2.75f))*postFix + .75f) + startValue:(postFix < (2.5/2.75))? change*(7.5625f*(postFix-=(2.25f/2.75f))*postFix + .9375f) + startValue:change*(7.5625f*(postFix-=(2.625f/2.75f))*postFix + .984375f) + startValue;
	}

}
