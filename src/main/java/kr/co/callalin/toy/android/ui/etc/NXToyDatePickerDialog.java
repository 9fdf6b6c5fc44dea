/*
 * Asks for a year and month with two NumberPickers, starting 21 years before the current year and
 * on the current month. The OK button passes both picker values to the listener, and cancel
 * reports only the cancel; both close the dialog. The dialog is not cancelable, so those two
 * buttons are the only way to close it.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.callalin.npaccount.R;

import java.util.Calendar;

public class NXToyDatePickerDialog extends Dialog implements android.view.View.OnClickListener {

	private NXToyDatePickerDialogListener listener;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;

	public NXToyDatePickerDialog(Context context, NXToyDatePickerDialogListener l) {
		super(context);
		this.listener = l;
		initDialog();
	}

	private void initDialog() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.date_picker_dialog);

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March is 2 and becomes 3 at the month picker below.
		int month = cal.get(Calendar.MONTH);

		yearPicker = (NumberPicker) this.findViewById(R.id.number_pciker_year);
		yearPicker.setMaxValue(2300);
		yearPicker.setMinValue(1850);
		// Set after the 1850 to 2300 range, so a start value outside that range would be clamped
		// by NumberPicker.
		yearPicker.setValue(year - 21);

		monthPicker = (NumberPicker) this.findViewById(R.id.number_pciker_month);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month+1);

		this.findViewById(R.id.number_picker_ok_btn).setOnClickListener(this);
		this.findViewById(R.id.number_picker_cancel_btn).setOnClickListener(this);

		this.setCancelable(false);
	}

	public void show() {
		super.show();

	}

	/**
	 * The listener may be null, and the dialog is dismissed either way; clicks from any other view
	 * are ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.number_picker_cancel_btn) {
			if(listener != null){
				listener.onClickCancelButton();
			}
			this.dismiss();
		} else if (id == R.id.number_picker_ok_btn) {
			if(listener != null){
				listener.onClickConfirmButton(yearPicker.getValue(),monthPicker.getValue());
			}
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/** Answers of NXToyDatePickerDialog: the year and month picked (month 1 to 12), or the cancel. */
	public interface NXToyDatePickerDialogListener {
		void onClickConfirmButton(int year, int month);

		void onClickCancelButton();
	}
}
