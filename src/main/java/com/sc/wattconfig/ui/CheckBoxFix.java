/*
 * A CheckBox that keeps its current label across state restore: it reads the text before the
 * superclass restores state and sets it again afterwards, so restored state cannot replace it.
 */
package com.sc.wattconfig.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxFix extends CheckBox {
	
	public CheckBoxFix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckBoxFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckBoxFix(Context context) {
		super(context);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		CharSequence text = getText();
		super.onRestoreInstanceState(state);
		setText(text);
	}

}
