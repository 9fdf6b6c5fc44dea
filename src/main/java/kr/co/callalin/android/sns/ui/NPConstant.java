package kr.co.callalin.android.sns.ui;

/** Request codes of the email screens. */
public class NPConstant {
	/** The next email screen, started by the address check. */
	public static final int START_ACTIVITY_CODE = 38940;
}
