/*
 * Restores data from a sixteen-character code typed into four four-character fields, and routes
 * restore outcomes, including ones arriving for request code 110000, to
 * NXToyDataRestoreMessageActivity screens. Focus moves forward between fields through
 * NXToyDataRestoreCodeWatcher and back from the last field through a key listener. onRestoreByCode
 * checks the code length locally, then sends a validation request whose
 * NXToyDataRestoreRequestListener opens the confirm screen for request 110001. Results of 110001
 * lead to a server-error or reboot message, and the reboot screen's return (110002) finishes this
 * activity; closing reports a cancel to NPAccount's dataRestoreListener.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXSoftKeyboardDectectorView;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.toy.api.result.NXToyResult;

public class NXToyDataRestoreActivity extends NPActivity {
	
	private NPAccount npAccount;
	
	private NXToyLocaleManager localeManager;

    private NXToySessionManager sessionManager;

    private NXSoftKeyboardDectectorView softKeyboardDecector;
	
	/**
	 * 코드 입력란
	 */
	private EditText etMGTokenA;
	/**
	 * Package-private so NXToyDataRestoreCodeWatcher can move focus into them.
	 */
	EditText etMGTokenB;
	EditText etMGTokenC;
	EditText etMGTokenD;

	private int currentFocus;

	private boolean backSpace;
	
	/**
	 * RESULT_RESTORE_SUCCESS, RESULT_RESTORE_FAIL_EMAIL_NOT_SIGNUP and
	 * RESULT_RESTORE_FAIL_NOT_USING are matched against the "errorCode" extra of a request 110000
	 * result.
	 */
	public static final int	RESULT_RESTORE_SUCCESS			 	= 112001;
	public static final int	RESULT_RESTORE_FAIL_CODE		 	= 112002;
	public static final int	RESULT_RESTORE_FAIL_LOGIN_USER	 	= 112003;
	public static final int	RESULT_RESTORE_FAIL_EMAIL_NOT_SIGNUP = 112004;
	public static final int	RESULT_RESTORE_FAIL_NOT_USING 		= 112005;

	private static final int EDIT_TEXT_LENGTH_FILTER = 4;
	
	/**
	 * Total of the four fields at EDIT_TEXT_LENGTH_FILTER characters each.
	 */
	private static final int MGTOKEN_LENGTH = 16;
	
	public static final int RESTORE_TYPE_CODE  = 0;
	public static final int RESTORE_TYPE_EMAIL = 1;
	
	/**
	 * One filter array is shared by all four fields: each field holds at most four characters,
	 * converted to upper case as they are typed.
	 */
	private InputFilter[] inputFilter = new InputFilter[]{
			new InputFilter.LengthFilter(EDIT_TEXT_LENGTH_FILTER),
			new InputFilter.AllCaps()
	};

	/**
	 * A single watcher serves fields A to C; field D gets a key listener instead.
	 */
	private TextWatcher textWatcher = new NXToyDataRestoreCodeWatcher(this);

	/**
	 * Optional "title" extra, forwarded to every message screen this activity or its request
	 * listener opens.
	 */
	String titleName;
	
	@Override
	public void onBackPressed() {
		onCloseBtnClick(new View(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_restore);
		
		npAccount = NPAccount.getInstance(this);
		
		localeManager = NXToyLocaleManager.getInstance();

        sessionManager = NXToySessionManager.getInstance(this);
	
		initialize();

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// ANDing with the two flags keeps inset-decor and fullscreen only if they were already set
		// and clears every other window flag.
		layoutParams.flags &= (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR|WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(layoutParams);
	}

	private void initialize() {
		LinearLayout layout_data_restore = (LinearLayout)findViewById(R.id.layout_data_restore);
		String parentClass = getIntent().getStringExtra("parentClass");
		
		if(parentClass.contains("NXToyPlateActivity")) {
			layout_data_restore.setBackgroundColor(Color.BLACK);
		}

		((RelativeLayout)findViewById(R.id.backBtn)).setVisibility(View.GONE);
		
		TextView title = (TextView)findViewById(R.id.title);
        if (getIntent().hasExtra("title")) {
            titleName = getIntent().getStringExtra("title");
        }
        
        if (NXStringUtil.isNotNull(titleName)) {
        	title.setText(titleName);
        } else {
        	title.setText(localeManager.getString(R.string.npres_data_restore_title));
        }
	    
        ((TextView)findViewById(R.id.descCode)).setText(localeManager.getString(R.string.npres_restore_description_code));

		etMGTokenA = (EditText)findViewById(R.id.dataRestoreInputCodeA);
		// Asks an input method that reads private options to start in English mode for code entry.
		etMGTokenA.setPrivateImeOptions("defaultInputmode=english;");
		etMGTokenA.setFilters(inputFilter);
		etMGTokenA.addTextChangedListener(textWatcher);

		etMGTokenB = (EditText)findViewById(R.id.dataRestoreInputCodeB);
		etMGTokenB.setPrivateImeOptions("defaultInputmode=english;");
		etMGTokenB.setFilters(inputFilter);
		etMGTokenB.addTextChangedListener(textWatcher);

		etMGTokenC = (EditText)findViewById(R.id.dataRestoreInputCodeC);
		etMGTokenC.setPrivateImeOptions("defaultInputmode=english;");
		etMGTokenC.setFilters(inputFilter);
		etMGTokenC.addTextChangedListener(textWatcher);

		etMGTokenD = (EditText)findViewById(R.id.dataRestoreInputCodeD);
		etMGTokenD.setPrivateImeOptions("defaultInputmode=english;");
		etMGTokenD.setFilters(inputFilter);
		etMGTokenD.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Backspace on an empty last field moves focus back to the previous field
					if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {

						// Only an empty field D steps back, and the key-up is consumed either way.
						// Resetting C's text and moving the selection to its length leaves the
						// cursor after C's last character, so the next delete removes it.
						if (TextUtils.isEmpty(etMGTokenD.getText().toString())) {
							etMGTokenC.requestFocus();
							etMGTokenC.requestFocusFromTouch();
							etMGTokenC.setText(etMGTokenC.getText().toString());
							etMGTokenC.setSelection(etMGTokenC.getText().length());
						}
						
						return true;
					}
				return false;
			}
		} );
	}
	
	public void onRestoreByCode(View v) {
		String enteredCode = etMGTokenA.getText().toString() + etMGTokenB.getText().toString() + etMGTokenC.getText().toString() + etMGTokenD.getText().toString();
		
		// Spaces are stripped before the check: three full fields and a fourth with three
		// characters give 15 characters and the failure screen, without contacting the server.
		String mgToken = enteredCode.replace(" ", "");
		
		if(mgToken == null || mgToken.length() != MGTOKEN_LENGTH) {
			Intent intent = new Intent(this, NXToyDataRestoreMessageActivity.class);
			intent.putExtra("title", titleName);
			intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_FAIL_CODE);
			startActivity(intent);
		} else {
			// The request runs asynchronously with the current session; its listener keeps the
			// token so a successful validation can pass it to the restore confirmation.
			NXToyValidateMGTokenRequest validateRestoreCodeRequest = (NXToyValidateMGTokenRequest) NXToyRequestFactory.createRequest(NXToyRequestType.ValidateMGToken, sessionManager.getSession());
			validateRestoreCodeRequest.setListener(new NXToyDataRestoreRequestListener(this, mgToken));
			validateRestoreCodeRequest.set(mgToken);
			validateRestoreCodeRequest.execAsync();
		}
	}
	
	public void onCloseBtnClick(View v) {
    	NXToyResult result = new NXToyResult(90105, localeManager.getString(R.string.npres_cancel), localeManager.getString(R.string.npres_cancel));
    	result.requestTag = NXToyRequestType.DataRestore.getCode();
    	// Reports cancellation as code 90105, tagged as a data restore request, before closing.
    	npAccount.dataRestoreListener.onResult(result);
    	finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 110000) {
			// A missing "errorCode" extra leaves 0, which matches neither branch below, so no
			// screen is opened.
			if(resultCode == RESULT_OK) {
				int errorCode = 0;

				if (data != null && data.hasExtra("errorCode")) {
					errorCode = data.getIntExtra("errorCode", 0);
				}

				if (errorCode == RESULT_RESTORE_SUCCESS) {
					Intent intent = new Intent(this, NXToyDataRestoreMessageActivity.class);
					intent.putExtra("title", titleName);
					intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_RESTORE);
					intent.putExtra("restoreType", NXToyDataRestoreActivity.RESTORE_TYPE_EMAIL);
					// The email restore carries npsn instead of a token, and the confirm screen's
					// outcome returns as request 110001.
					intent.putExtra("npsn", data.getLongExtra("npsn", 0));
					startActivityForResult(intent, 110001);

				} else if (errorCode == RESULT_RESTORE_FAIL_EMAIL_NOT_SIGNUP || errorCode == RESULT_RESTORE_FAIL_NOT_USING) {
					Intent intent = new Intent(this, NXToyDataRestoreMessageActivity.class);
					intent.putExtra("title", titleName);
					intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP);
					startActivity(intent);
				}
			}
		} else if (requestCode == 110001) {
			if(resultCode == RESULT_OK) {
				int errorCode = 0;

				if (data != null && data.hasExtra("errorCode")) {
					errorCode = data.getIntExtra("errorCode", 0);
				}

				// Error code 6 shows the returned "errorText"; any other code, including a missing
				// one read as 0, opens the reboot message for result 110002.
				if (errorCode == 6) {
					Intent intent = new Intent(this, NXToyDataRestoreMessageActivity.class);
					intent.putExtra("title", titleName);
					intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_SERVER_ERROR);
					intent.putExtra("message", data.getStringExtra("errorText"));
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, NXToyDataRestoreMessageActivity.class);
					intent.putExtra("title", titleName);
					intent.putExtra("messageType", NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_REBOOT);
					startActivityForResult(intent, 110002);
				}
			}
		} else if (requestCode == 110002) {
			// Returning from the reboot message closes the restore screen.
			finish();
		}
	}
}
