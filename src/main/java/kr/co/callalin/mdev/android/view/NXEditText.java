/*
 * Extends EditText with thin setters that each forward to a single platform call. setListener
 * wraps a TextWatcher so that callers implement only onTextChanged.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/** The SDK's text field, placed in layouts, with shorter setters and one listener for text changes. */
public class NXEditText extends EditText {
	/** Told each change of the text. */
	public interface NPTextChangedListener {
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	public NXEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call adds another watcher and keeps the earlier ones, so calling it twice reports every
	 * change twice.
	 */
	public void setListener(final NPTextChangedListener listener) {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Here the count characters of s starting at start have just replaced before
				// characters of the old text.
				listener.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** Hides the text as a password. */
	public void setTransformationMethod() {
		// This no-argument overload always applies password masking; the inherited
		// setTransformationMethod(method) still takes any method.
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public void setTextColorHint(int color) {
		setHintTextColor(color);
	}

	public void setEditorActionListener(TextView.OnEditorActionListener listener) {
		setOnEditorActionListener(listener);
	}

	public void setImeOption(int imeOptions) {
		setImeOptions(imeOptions);
	}

	public void setFocus() {
		requestFocus();
	}
}
