/*
 * Shows the account menu's first page. Its one button replaces it with the code-entry dialog.
 * Closing it or pressing back ends the menu with a user-cancel result tagged ShowAccountMenu.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.listener.NPListener;

/** The account menu's link page: enter the code of another device to use its account here. */
public class NPAccountMenuLinkDialog extends NXCustomDialog {

	public NPAccountMenuLinkDialog(Activity activity, NPListener listener) {
		super(activity, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because setTitle and setOnClickListener look up title,
		// backBtn and btnClose in it.
		setContentView(R.layout.account_menu_select_link_device);
		setFrame();
		setTitle(localeManager.getString(R.string.npres_account_menu_link_device_title));
		((TextView) findViewById(R.id.account_menu_select_link_device_desc)).setText(localeManager.getString(R.string.npres_account_menu_link_device_desc));
		Button addDevice = (Button) findViewById(R.id.account_menu_select_link_device_btn);
		addDevice.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
		addDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This page is dismissed before the next one shows. The next page gets the same
				// listener, so the menu's final result still reaches the caller.
				dismiss();
				new NPAccountConfirmCodeDialog(mActivity, listener).show();
			}
		});
		setOnClickListener();
		// Hidden because there is no page before this one.
		findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
	}

	/** The first page of the menu: back closes it. */
	@Override
	public void onBackPressed() {
		onCloseBtnClick();
	}
}
