package kr.co.callalin.android.sns.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kr.co.callalin.android.sns.ui.NPConstant;
import kr.co.callalin.android.sns.ui.NPEmailSignUpActivity;
import kr.co.callalin.toy.api.request.NXToyEmailRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NXToyCallback;
import kr.co.callalin.toy.session.NXToySession;

/**
 * The email accounts of one login type. Its calls answer a result that fails only when the server
 * could not be asked or refused; otherwise its data holds, under KEY_RESULT_CODE, what the email
 * screen does next. The verify, block and dormancy codes are for a server that has those states.
 */
public class NXToyEmailAdapter {
	public static final String KEY_RESULT_CODE = "key_result_code";

	public static final int RESULT_SUCCESS = 0;
	/** The address has an account: its password is asked next. */
	public static final int RESULT_ACCOUNT_LOGIC_SUCCESS = 0;
	/** The check went on by itself: the sign-up screen of an address that has no account. */
	public static final int RESULT_LOGIC_ERROR = 1;
	public static final int RESULT_NEED_TO_VERIFY_ACCOUNT = 2;
	public static final int RESULT_NEED_TO_CHECK_EMAIL = 3;
	public static final int RESULT_INVALID_USER_INFO = 4;
	public static final int RESULT_SYSTEM_ERROR = 5;
	public static final int RESULT_INVALID_EMAIL_STATUS = 6;
	public static final int RESULT_NO_ACCOUNT = 7;
	public static final int RESULT_BLOCK_CALL_LEVEL = 8;
	public static final int RESULT_BLOCK_RESET_PW = 9;
	public static final int RESULT_DORMANCY_OFF = 10;

	/** The toy server's errorCode of an address that has no account. */
	static final int CODE_NO_ACCOUNT = 1102;

	private final Activity activity;
	private final int loginType;
	private NXToySession toySession = new NXToySession();

	NXToyEmailAdapter(Activity activity, int loginType) {
		this.activity = activity;
		this.loginType = loginType;
	}

	public void setToySession(NXToySession toySession) {
		this.toySession = toySession;
	}

	/**
	 * Asks whether the address has an account. One that has none goes on to the sign-up screen,
	 * started for result from the screen that asked, with the session of data's "key_toy_session".
	 */
	public void checkAccountRegistered(final String email, final Bundle data, final NXToyCallback<Bundle> callback) {
		send(NXToyRequestType.CheckEmailRegistered, email, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (result.errorCode == CODE_NO_ACCOUNT) {
					Intent intent = new Intent(activity, NPEmailSignUpActivity.class);
					intent.putExtra("loginType", loginType);
					intent.putExtra("toySession", data.getString("key_toy_session"));
					intent.putExtra("email", email);
					activity.startActivityForResult(intent, NPConstant.START_ACTIVITY_CODE);
					callback.onResult(answer(RESULT_LOGIC_ERROR));
				} else {
					callback.onResult(result.errorCode == 0 ? answer(RESULT_ACCOUNT_LOGIC_SUCCESS) : result);
				}
			}
		});
	}

	/** Asks the server to mail the address a new password. */
	public void findPassword(String email, final NXToyCallback<Bundle> callback) {
		send(NXToyRequestType.ResetEmailPassword, email, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (result.errorCode == CODE_NO_ACCOUNT) {
					callback.onResult(answer(RESULT_NO_ACCOUNT));
				} else {
					callback.onResult(result.errorCode == 0 ? answer(RESULT_SUCCESS) : result);
				}
			}
		});
	}

	private void send(NXToyRequestType type, String email, NXToyRequestListener listener) {
		NXToyEmailRequest request = (NXToyEmailRequest) NXToyRequestFactory.createRequest(type, toySession);
		request.set(email, loginType);
		request.setListener(listener);
		request.execAsync();
	}

	private static NXToyResult<Bundle> answer(int resultCode) {
		NXToyResult<Bundle> result = new NXToyResult<Bundle>(0, "", null);
		Bundle data = new Bundle();
		data.putInt(KEY_RESULT_CODE, resultCode);
		result.setData(data);
		return result;
	}
}
