/*
 * Sends a password-reset request for an email address and shows the outcome: the success screen,
 * the email verification screen, or a message under the field. onCreate reads the login type and a
 * JSON session from the intent and prefills the field with the email passed from the login check
 * screen, then builds the views and keyboard listeners. The result code 1000 carries a close back
 * up the chain: this screen returns it from its close button and passes it on when a child screen
 * returns it.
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
 * Email 비밀번호 초기화 기능
 */
public class NPEmailResetPasswordActivity extends NPActivity implements OnEditorActionListener, NPTextChangedListener{
	private NXSoftKeyboardDectectorView softKeyboardDecector;
	private NXLocalizedStringWrapper stringWrapper;
	private TextView title;
	private View midContainer;
	private TextView tvMessageArea;
	private NXEditText npEditText;
	private NXCommmonButton btResetPasswd;
	
	private NXToyEmailManager toyEmailManager;
	
	View topContainer;
	/**
	 * Taken from the login check screen's EXTRA_LOGIN_TYPE, -1 when absent, and passed to
	 * findPassword and to the verify intent.
	 */
	private int loginType;
	/**
	 * Rebuilt from the EXTRA_TOY_SESSION JSON, or new when that extra is absent.
	 */
	private NXToySession session = null;
	NXProgressDialog progressDialog;
	
	// 상단 레이아웃 표시/숨김 처리용 Handler.
	Handler topLayoutHandler = new Handler();
	/**
	 * Makes topContainer visible; onDestroy removes it and its counterpart before nulling
	 * topLayoutHandler.
	 */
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_passwd);
		stringWrapper = new NXLocalizedStringWrapper(getApplicationContext());
		toyEmailManager = NXToyEmailManager.getInstance(this);
		
		Intent intent = getIntent();
		if(intent != null) {
			loginType = intent.getIntExtra(NPEmailLoginCheckActivity.EXTRA_LOGIN_TYPE, -1);
			if(getIntent().hasExtra(NPEmailLoginCheckActivity.EXTRA_TOY_SESSION)) {
				session = NXJsonUtil.fromObject(getIntent().getStringExtra(NPEmailLoginCheckActivity.EXTRA_TOY_SESSION), NXToySession.class);
			} else {
				session = new NXToySession();
			}
		}
		// Views are looked up before onResume runs, because onResume toggles the containers and
		// the detector view created next.
		setInitData();
		setSoftKeyBoardListener();
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR; // FULLSCREEN, LAYOUT_INSET_DECOR 외의 플래그 제거
		getWindow().setAttributes(attrs);
	}
	
	/**
	 * 초기 데이터를 설정 해준다.
	 */
	private void setInitData() {
		topContainer = findViewById(R.id.topContainer);
		midContainer = findViewById(R.id.midContainer);
		title = (TextView) findViewById(R.id.title);
		tvMessageArea  = (TextView) findViewById(R.id.tvMessageArea);
		npEditText = (NXEditText) findViewById(R.id.etEmailInput);
		btResetPasswd = (NXCommmonButton) findViewById(R.id.btResetPasswd);
		
		title.setText(stringWrapper.getString(R.string.np_email_reset_password_title));
		npEditText.setHint(stringWrapper.getString(R.string.np_email_login_email_input_hint));
		npEditText.setTextColorHint(Color.GRAY);
		npEditText.setListener(this);
		npEditText.setEditorActionListener(this);
		// The done key submits through onEditorAction, and no-extract keeps the keyboard from
		// opening its own full-screen editor.
		npEditText.setImeOption(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		npEditText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | EditorInfo.TYPE_CLASS_TEXT);
		npEditText.setFocus();
		// The email from the login check screen's EXTRA_EMAIL prefills the field, so the address
		// typed there appears here.
		String email = getIntent().getStringExtra(NPEmailLoginCheckActivity.EXTRA_EMAIL);
		npEditText.setText(email);
		
		btResetPasswd.setText(stringWrapper.getString(R.string.np_btn_reset_password));
		tvMessageArea .setVisibility(View.GONE);
		progressDialog = new NXProgressDialog(this);
	}
	
	/**
	 * 소프트키보드 변경에 대한 리스너 등록
	 */
	public void setSoftKeyBoardListener() {
		softKeyboardDecector = new NXSoftKeyboardDectectorView(this);
		addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		softKeyboardDecector.setOnShownKeyboard(new NXSoftKeyboardDectectorView.OnShownKeyboardListener() {
			@Override
			public void onShowSoftKeyboard() {
				// Both keyboard events leave the middle container visible, so keyboard changes
				// never hide it on this screen.
				midContainer.setVisibility(View.VISIBLE);
			}
		});
		softKeyboardDecector.setOnHiddenKeyboard(new NXSoftKeyboardDectectorView.OnHiddenKeyboardListener() {
			@Override
			public void onHiddenSoftKeyboard() {
				midContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		topContainer.setVisibility(View.VISIBLE);
		midContainer.setVisibility(View.VISIBLE);
		softKeyboardDecector.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hidden while paused; onResume shows them again.
		topContainer.setVisibility(View.GONE);
		midContainer.setVisibility(View.GONE);
		softKeyboardDecector.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending top-layout runnables are removed before the handler is nulled.
		topLayoutHandler.removeCallbacks(topLayoutShowRunnable);
		topLayoutHandler.removeCallbacks(topLayoutGoneRunnable);
		topLayoutHandler = null;
	}
	
	/**
	 * 비밀번호 초기화 버튼 클릭시
	 * 
	 * @param view
	 */
	public void onResetPasswdBtnClick(View view) {
		// Same rule as the login check: more than 50 characters, or a format
		// NXStringUtil.isValidEmail rejects, shows the warning instead of sending.
		if(!(npEditText.getText().length() > 50) && NXStringUtil.isValidEmail(npEditText.getText())) {
			// Any old message is cleared before the request, so it does not linger over the new
			// outcome.
			tvMessageArea.setText("");
			tvMessageArea.setVisibility(View.GONE);
			progressDialog.show();
			
			// findPassword takes the email, login type and session; the callback branches on the
			// adapter's result code.
			toyEmailManager.findPassword(npEditText.getText().toString(), loginType, session, new NXToyCallback<Bundle>() {
				@Override
				public void onResult(final NXToyResult<Bundle> result) {
					// A null result skips every branch and only dismisses the dialog.
					if(result != null) { 
						if(result.isSuccess()) {
							Bundle data = result.getData();
							int code = data.getInt(NXToyEmailAdapter.KEY_RESULT_CODE);
							
							switch(code) {
							case NXToyEmailAdapter.RESULT_SUCCESS:
								// Reset sent: the success screen is opened with the email.
								moveToSuccessPage();
								break;
							case NXToyEmailAdapter.RESULT_NEED_TO_CHECK_EMAIL:
								// Unverified email: the verification screen opens with a null mode
								// and request code CODE_FORCE_FINISH_ACTIVITY; a 1000 result from
								// it closes this screen in onActivityResult.
								Intent needToVerifyIntent = NXToyEmailManager.getInstance(NPEmailResetPasswordActivity.this).makeLoginEmailActivityIntent(NPEmailResetPasswordActivity.this, session, loginType, null);
								needToVerifyIntent.putExtra(NPEmailLoginActivity.EXTRA_VERIFY_EMAIL, true);
								needToVerifyIntent.putExtra(NPEmailLoginActivity.EXTRA_EMAIL, npEditText.getText().toString());
								startActivityForResult(needToVerifyIntent, NXToyResult.CODE_FORCE_FINISH_ACTIVITY);
								break;
							case NXToyEmailAdapter.RESULT_NO_ACCOUNT:
								// No account: a fixed localized message is shown instead of the
								// server text.
								tvMessageArea.setText(stringWrapper.getString(R.string.np_email_reset_no_account_msg));
								tvMessageArea.setVisibility(View.VISIBLE);
								break;
							case NXToyEmailAdapter.RESULT_LOGIC_ERROR:
							case NXToyEmailAdapter.RESULT_INVALID_EMAIL_STATUS:
							case NXToyEmailAdapter.RESULT_BLOCK_CALL_LEVEL:
							case NXToyEmailAdapter.RESULT_BLOCK_RESET_PW:
							case NXToyEmailAdapter.RESULT_DORMANCY_OFF:
								// These refusals show the server's own error message under the
								// field.
								tvMessageArea.setText(result.getErrorMessage());
								tvMessageArea.setVisibility(View.VISIBLE);
								break;
							}
						} else {
							// A failed call shows its message as a toast, which showToastMessage
							// posts to the UI thread.
							showToastMessage(result.getErrorMessage());
						}
					}
					
					// Runs for every outcome, including null and unlisted codes, so the back key
					// works again afterwards.
					progressDialog.dismiss();
				}
			});
		} else {
			tvMessageArea.setText(stringWrapper.getString(R.string.np_email_reset_check_email_format_warning_msg));
			tvMessageArea.setVisibility(View.VISIBLE);
			npEditText.setBackgroundResource(R.drawable.form_fail);
		}
	}
	
	/**
	 * 비밀번호 초기화가 완료된 후에 화면 이동.
	 */
	public void moveToSuccessPage() {
		Intent intent = new Intent();
		intent.putExtra(NPEmailLoginCheckActivity.EXTRA_EMAIL, npEditText.getText().toString());
		intent.setClass(NPEmailResetPasswordActivity.this, NPEmailResetPasswordSuccessActivity.class);
		// 38941 is only a request code; onActivityResult ignores it and checks just the result
		// code.
		startActivityForResult(intent, 38941);
	}
	
	/**
	 * 백버튼 클릭 시
	 */
	public void onBackPressed() {
		// The back key does nothing while the reset request's dialog is showing.
		if(!progressDialog.isShowing()) {
			super.onBackPressed();
		}
	}

	/**
	 * 백버튼 클릭 시
	 * 
	 * @param view
	 */
	public void onBackBtnClick(View view) {
		// result code 반환
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 닫기버튼 클릭시
	 * 
	 * @param view
	 */
	public void onCloseBtnClick(View view) {
		// 1000 tells the login check screen to close as well.
		setResult(1000);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1000 from the success or verify screen is passed up and closes this screen too; any
		// other result keeps it open.
		if(resultCode == 1000) {
			setResult(1000);
			finish();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text enables the button; emptying the field clears and hides the message.
		if(s.length() > 0) {
			btResetPasswd.setEnabled(true);
		} else {
			tvMessageArea.setText("");
			tvMessageArea .setVisibility(View.GONE);
			btResetPasswd.setEnabled(false);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// The done key acts like the reset button; returning true consumes the action.
			onResetPasswdBtnClick(null);
			handled = true;
		}
		return handled;
	}
	
	/**
	 * @brief 토스트 메시지를 보여준다. 스레드 가능
	 * @param messageToShow 토스트 메시지
	 */
	public void showToastMessage(final String messageToShow) {
		// Wraps the toast in runOnUiThread so the findPassword callback can call it from any
		// thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NPEmailResetPasswordActivity.this, messageToShow, Toast.LENGTH_LONG).show();
			}
		});
	}
}
