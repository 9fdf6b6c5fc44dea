package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Base of the account-menu dialogs. Each layout holds the frame: backBtn, title and btnClose.
 * Closing answers the menu's listener with a cancel; back returns to the menu before.
 */
public class NXCustomDialog extends Dialog {
	/** Name of the drawable that a button gets when the menu sets its own button colours. */
	protected static final String BUTTON_IMG_NAME = "account_menu_btn";
	private static final long CLICK_INTERVAL_MS = 1000;

	protected final Activity mActivity;
	protected final NPListener listener;
	protected final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
	protected final NXToySessionManager sessionManager;
	/** The menu's text and button text colours (#rrggbb); null keeps the layout's. */
	protected String textColor;
	protected String btnTextColor;
	/** True while a request of the dialog runs. */
	protected boolean isProcessing;
	private long lastClickTime = -CLICK_INTERVAL_MS;

	public NXCustomDialog(Activity activity, NPListener listener) {
		super(activity);
		this.mActivity = activity;
		this.listener = listener;
		this.sessionManager = NXToySessionManager.getInstance(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Lets the dialog take the screen's width. */
	protected void setFrame() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	protected void setOnClickListener() {
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackBtnClick();
			}
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseBtnClick();
			}
		});
	}

	public void onBackBtnClick() {
		onBackPressed();
	}

	public void onCloseBtnClick() {
		dismiss();
		String cancel = localeManager.getString(R.string.npres_cancel);
		NXToyResult result = new NXToyResult(NPAccount.CODE_USER_CANCEL, cancel, cancel);
		result.requestTag = NXToyRequestType.ShowAccountMenu.getCode();
		listener.onResult(result);
	}

	public void onDismiss() {
		dismiss();
	}

	/** False for a second tap within a second of the last. */
	protected boolean isClickable() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < CLICK_INTERVAL_MS) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	protected void setImage(View view, String drawableName) {
		int id = getContext().getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
		if (id != 0) {
			view.setBackgroundResource(id);
		}
	}
}
