/*
 * Adds no behaviour of its own; the two-argument constructor lets the field be inflated from XML.
 */
package com.privimex.app.weight.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The CD key input field.
 */
public class BiuEditText extends AppCompatEditText {
	public BiuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
