/*
 * Asks for an email address, checks it locally, then asks the email adapter for the current login
 * type whether the account is registered, and opens the password screen or the verify screen
 * depending on the code it returns. onCreate reads the mode, login type and a JSON session from
 * the intent before setInitData and setSoftKeyBoardListener build the views, so the click and
 * callback paths find those fields set. While the soft keyboard is up, the continue button is
 * hidden through a shared main-thread Handler, and it comes back when the keyboard closes. Results
 * from the next screen are passed up to the caller with the typed email attached.
 */
package kr.co.callalin.android.sns.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.manager.NXToyEmailAdapter;
import kr.co.callalin.android.sns.manager.NXToyEmailManager;
import kr.co.callalin.android.sns.util.NXLocalizedStringWrapper;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXCommmonButton;
import kr.co.callalin.mdev.android.view.NXEditText;
import kr.co.callalin.mdev.android.view.NXEditText.NPTextChangedListener;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.android.view.NXSoftKeyboardDectectorView;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.listener.NXToyCallback;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Email 게정 로그인을 진행한다..
 */
public class NPEmailLoginCheckActivity extends NPActivity implements OnEditorActionListener, NPTextChangedListener {
	View topContainer;
	private TextView title;
	private View midContainer, rootLayout;
	private TextView tvMessageArea;
	private NXLocalizedStringWrapper stringWrapper;
	private NXCommmonButton btContinue;
	/**
	 * Shared manager instance; determineEmailLoginProcess asks it for the email adapter that
	 * matches loginType.
	 */
	NXToyEmailManager toyEmailManager;
	
	public static final String DATA_TOYSESSION = "toysession";
	public static final String DATA_RESULT		 = "result";
	public static final String EXTRA_MODE      = "mode";
	public static final String EXTRA_EMAIL     = "email";
	public static final String EXTRA_TOY_SESSION = "toySession";
	public static final String EXTRA_LOGIN_TYPE = "loginType";
	
	public static final String MODE_GET_NPSN = "getNpsn";
	
	NXEditText npEditText;
	/**
	 * Rebuilt from the EXTRA_TOY_SESSION JSON, or a fresh session when that extra is absent; it
	 * stays null only when getIntent() returned null.
	 */
	NXToySession session = null;
	/**
	 * Mode from EXTRA_MODE, null if absent; it is only forwarded, unchanged, to the login or
	 * verify screen.
	 */
	String mode = null;
	NXProgressDialog progressDialog;
	/**
	 * Login type from EXTRA_LOGIN_TYPE, -1 when absent; it picks the email adapter and is passed
	 * on to the next screen.
	 */
	int loginType;
	
	/**
	 * Full-screen view added over the layout that reports when the soft keyboard is shown or
	 * hidden.
	 */
	private NXSoftKeyboardDectectorView softKeyboardDecector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nplogin_email_check);
		
		stringWrapper = new NXLocalizedStringWrapper(getApplication());
		toyEmailManager = NXToyEmailManager.getInstance(this);
		if(getIntent() != null) {
			mode = getIntent().getStringExtra(EXTRA_MODE);
			loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, -1);
			if(getIntent().hasExtra(EXTRA_TOY_SESSION)) {
				// The session arrives as a JSON string, and the next screens get it back as JSON
				// the same way.
				session = NXJsonUtil.fromObject(getIntent().getStringExtra(EXTRA_TOY_SESSION), NXToySession.class);
			} else {
				session = new NXToySession();
			}
		}
		
		// Views are looked up before onResume runs, because onResume toggles topContainer,
		// midContainer and the detector view created on the next line.
		setInitData();
		setSoftKeyBoardListener();
		
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR; // FULLSCREEN, LAYOUT_INSET_DECOR 외의 플래그 제거
		getWindow().setAttributes(attrs);
	}

	/**
	 * 초기 화면의 데이터를 설정해준다.
	 */
	public void setInitData() {
		rootLayout = findViewById(R.id.rootLayout);
		topContainer = findViewById(R.id.topContainer);
		midContainer = findViewById(R.id.midContainer);
		title = (TextView) findViewById(R.id.title);
		title.setText(stringWrapper.getString(R.string.np_email_login_title));
		btContinue = (NXCommmonButton) findViewById(R.id.btContinue);
		tvMessageArea = (TextView) findViewById(R.id.tvMessageArea);
		npEditText = (NXEditText) findViewById(R.id.etEmailInput);
		npEditText.setTextColorHint(Color.GRAY);
		npEditText.setListener(this);
		npEditText.setEditorActionListener(this);
		// The done action routes the keyboard's done key into onEditorAction, and no-extract keeps
		// the keyboard from opening its own full-screen editor in landscape.
		npEditText.setImeOption(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		npEditText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | EditorInfo.TYPE_CLASS_TEXT);
		
		tvMessageArea.setVisibility(View.GONE);
		
		npEditText.setHint(stringWrapper.getString(R.string.np_email_login_email_input_hint));
		btContinue.setText(stringWrapper.getString(R.string.np_btn_continue));
		npEditText.setFocus();
		// The field starts empty, so the button starts disabled; onTextChanged enables it once
		// text is typed.
		btContinue.setEnabled(false);
		// After 100 ms, the button is made visible again if a keyboard event has hidden it in the
		// meantime.
		handler.postDelayed(showImeRunnable, 100);
		// The caller's class name picks the background: callers whose names contain neither
		// select-screen name get the login background colour, while those two keep the layout's
		// own background.
		String callingClassName = getCallingActivity().getClassName();
		if(!callingClassName.contains("NPLoginSelectActivity") && !callingClassName.contains("NPLoginATypeSelectActivity")) {
			rootLayout.setBackgroundResource(R.color.np_login_background);
		}
		// Created last; onBackPressed and the account-check callback both use it.
		progressDialog = new NXProgressDialog(this);
	}

	/**
	 * 소프트키보드 변경에 대한 리스너 등록
	 */
	public void setSoftKeyBoardListener() {
		softKeyboardDecector = new NXSoftKeyboardDectectorView(this);
		addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The continue button is hidden while the keyboard is shown and returns when it hides;
		// both steps are posted through handler, which was created on the main thread with the
		// activity.
		softKeyboardDecector.setOnShownKeyboard(new NXSoftKeyboardDectectorView.OnShownKeyboardListener() {
			@Override
			public void onShowSoftKeyboard() {
				handler.post(hideImeRunnable);
			}
		});

		softKeyboardDecector.setOnHiddenKeyboard(new NXSoftKeyboardDectectorView.OnHiddenKeyboardListener() {
			@Override
			public void onHiddenSoftKeyboard() {
				handler.post(showImeRunnable);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key does nothing while the progress dialog is showing, so the screen stays open
		// until the account-check callback dismisses it.
		if(!progressDialog.isShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reverses onPause, which hides both containers and the detector view while the screen is
		// not in front.
		topContainer.setVisibility(View.VISIBLE);
		midContainer.setVisibility(View.VISIBLE);
		softKeyboardDecector.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		topContainer.setVisibility(View.GONE);
		midContainer.setVisibility(View.GONE);
		softKeyboardDecector.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending keyboard runnables are removed before each handler is nulled, so none of them
		// runs after the screen is destroyed.
		handler.removeCallbacks(hideImeRunnable);
		handler.removeCallbacks(showImeRunnable);
		handler = null;
		topLayoutHandler.removeCallbacks(topLayoutShowRunnable);
		topLayoutHandler.removeCallbacks(topLayoutGoneRunnable);
		topLayoutHandler = null;
	}

	/**
	 * 다음 버튼 클릭시
	 * 
	 * @param view
	 */
	public void onContinueBtnClick(View view) {
		// Input longer than 50 characters is rejected before the format check, so even a
		// well-formed 51-character address gets the warning; input that passes shows the dialog
		// while the server is asked.
		if(!(npEditText.getText().length() > 50) && NXStringUtil.isValidEmail(npEditText.getText())) {
			progressDialog.show();
			determineEmailLoginProcess();
		} else {
			// The warning text and the fail background stay until the field is emptied, which is
			// when onTextChanged resets them.
			tvMessageArea.setText(stringWrapper.getString(R.string.np_email_login_check_email_format_warning_msg));
			tvMessageArea.setVisibility(View.VISIBLE);
			npEditText.setBackgroundResource(R.drawable.form_fail);
		}
	}

	/**
	 * 계정 정보를 이용해서 어떤 process를 진행해야 하는지 알아낸다.
	 */
	private void determineEmailLoginProcess() {
		// The adapter depends on loginType and receives the current session before the check
		// starts.
		NXToyEmailAdapter emailAdapter = toyEmailManager.getEmailAdapter(loginType);
		emailAdapter.setToySession(session);
		
		Bundle data = new Bundle();
		// The same session is also sent as JSON in the extra bundle under key_toy_session.
		data.putString("key_toy_session", NXJsonUtil.toJsonString(session));
		
		emailAdapter.checkAccountRegistered(npEditText.getText().toString(), data,  new NXToyCallback<Bundle>() {
			
			@Override
			public void onResult(final NXToyResult<Bundle> result) {
				// The progress dialog is dismissed while this is true: after starting the password
				// or verify screen, on an error shown here, on RESULT_LOGIC_ERROR, or for a code not
				// listed below, so the screen and its back key are free again.
				boolean movingToNextActivity = true;
				if (result.isSuccess()) {
					Bundle data = result.getData();
					// The adapter's own code inside the data bundle, not isSuccess alone, decides
					// which branch runs.
					int code = data.getInt(NXToyEmailAdapter.KEY_RESULT_CODE);
					switch(code) {
					case NXToyEmailAdapter.RESULT_ACCOUNT_LOGIC_SUCCESS:
						// Registered account: NPEmailLoginActivity is opened with the session
						// JSON, login type, typed email and mode, and its result comes back
						// through onActivityResult.
						Intent intent = new Intent();

						String emailAccount = npEditText.getText().toString();
						intent.putExtra(EXTRA_TOY_SESSION, NXJsonUtil.toJsonString(session));
						intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
						intent.putExtra(EXTRA_EMAIL, emailAccount);
						intent.setClass(NPEmailLoginCheckActivity.this, NPEmailLoginActivity.class);
						intent.putExtra(EXTRA_MODE, mode);
						startActivityForResult(intent, NPConstant.START_ACTIVITY_CODE);
						break;
					case NXToyEmailAdapter.RESULT_NEED_TO_VERIFY_ACCOUNT:
						movingToNextActivity = true;
						// Unverified account: the manager builds the login screen intent, and the
						// verify flag plus the email turn it into email verification.
						Intent needToVerifyIntent = NXToyEmailManager.getInstance(NPEmailLoginCheckActivity.this).makeLoginEmailActivityIntent(NPEmailLoginCheckActivity.this, session, loginType, mode);
						needToVerifyIntent.putExtra(NPEmailLoginActivity.EXTRA_VERIFY_EMAIL, true);
						needToVerifyIntent.putExtra(NPEmailLoginActivity.EXTRA_EMAIL, npEditText.getText().toString());
						startActivityForResult(needToVerifyIntent, NPConstant.START_ACTIVITY_CODE);
						break;
					case NXToyEmailAdapter.RESULT_INVALID_USER_INFO:
					case NXToyEmailAdapter.RESULT_SYSTEM_ERROR:
					case NXToyEmailAdapter.RESULT_INVALID_EMAIL_STATUS:
						// showToastMessage posts to the UI thread, so it works from whichever
						// thread runs this callback.
						showToastMessage(result.getErrorMessage());
						movingToNextActivity = true;
						break;
					case NXToyEmailAdapter.RESULT_LOGIC_ERROR:
						movingToNextActivity = true;
						break;
					}
				} else {
					showToastMessage(result.getErrorMessage());
					movingToNextActivity = true;
				}
				
				if(movingToNextActivity) {
					// Dismiss is posted to the UI thread for the same reason.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Back버튼 클릭시
	 * 
	 * @param view
	 */
	public void onBackBtnClick(View view) {
		// An explicit cancel; onCloseBtnClick below finishes without setting a result, so the
		// caller also sees RESULT_CANCELED from it.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 닫기버튼 클릭시
	 * 
	 * @param view
	 */
	public void onCloseBtnClick(View view) {
		finish();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text enables the button; emptying the field also clears the warning and restores the
		// normal background.
		if(s.length() > 0) {
			btContinue.setEnabled(true);
		} else {
			tvMessageArea.setVisibility(View.GONE);
			btContinue.setEnabled(false);

			npEditText.setBackgroundResource(R.drawable.form_nor);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is what the reset screens return from their close buttons: this screen then
		// finishes too and returns RESULT_CANCELED to its caller.
		if(resultCode == 1000) {
			Intent i = new Intent();
			i = i.putExtra(EXTRA_EMAIL, npEditText.getText());
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if(resultCode != Activity.RESULT_CANCELED) {
			if(data != null) {
				data = data.putExtra(EXTRA_EMAIL, npEditText.getText().toString());
				setResult(resultCode, data);
			} else {
				Intent i = new Intent();
				i = i.putExtra(EXTRA_EMAIL, npEditText.getText().toString());
				setResult(resultCode, i);
			}
			finish();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// The done key acts like the continue button; returning true consumes the action so the
		// IME does not handle it further.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			onContinueBtnClick(null);
			handled = true;
		}
		return handled;
	}
	
	
	/**
	 * 소프트 키보드 표시/숨김 시 실행할 Handler와 Runnable.
	 */
	private Handler handler = new Handler();
	/**
	 * Runs on keyboard show and hides the continue button; the done key still submits through
	 * onEditorAction.
	 */
	private Runnable hideImeRunnable = new Runnable() {
		@Override
		public void run() {
			btContinue.setVisibility(View.GONE);
		}
	};

	private Runnable showImeRunnable = new Runnable() {
		@Override
		public void run() {
			// Only switches GONE back to VISIBLE, so the startup post leaves an already visible
			// button alone.
			if(btContinue.getVisibility() == View.GONE) {
				btContinue.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Second handler, whose runnables toggle topContainer; onDestroy clears both runnables before
	 * nulling it.
	 */
	Handler topLayoutHandler = new Handler();
	Runnable topLayoutShowRunnable = new Runnable() {
		@Override
		public void run() {
			topContainer.setVisibility(View.VISIBLE);
		}
	};
	Runnable topLayoutGoneRunnable = new Runnable() {
		@Override
		public void run() {
			topContainer.setVisibility(View.GONE);
		}
	};
	
	/**
	 * @brief 토스트 메시지를 보여준다. 스레드 가능
	 * @param messageToShow 토스트 메시지
	 */
	public void showToastMessage(final String messageToShow) {
		// Wraps the toast in runOnUiThread so the account-check callback can call this from any
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NPEmailLoginCheckActivity.this, messageToShow, Toast.LENGTH_LONG).show();
			}
		});
	}
	
}
