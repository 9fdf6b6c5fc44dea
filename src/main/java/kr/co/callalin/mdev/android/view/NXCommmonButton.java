package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The SDK's button, placed in layouts. */
public class NXCommmonButton extends Button {
	public NXCommmonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
