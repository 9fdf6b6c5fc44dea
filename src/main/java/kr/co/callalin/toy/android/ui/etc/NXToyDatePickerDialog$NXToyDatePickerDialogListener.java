package kr.co.callalin.toy.android.ui.etc;

/** Answers of NXToyDatePickerDialog: the year and month picked (month 1 to 12), or the cancel. */
public interface NXToyDatePickerDialog$NXToyDatePickerDialogListener {
	void onClickConfirmButton(int year, int month);

	void onClickCancelButton();
}
