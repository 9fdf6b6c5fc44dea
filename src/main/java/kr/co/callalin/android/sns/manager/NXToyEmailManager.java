package kr.co.callalin.android.sns.manager;

import java.util.LinkedList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.co.callalin.android.sns.ui.NPEmailLoginActivity;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyGetNpsnRequest;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NXToyCallback;
import kr.co.callalin.toy.listener.NXToyResponseListener;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Runs the email account requests on the toy server for the email screens. Its adapters start the
 * next screen from the last screen that asked for the manager and is still open. A sign-in takes
 * over the SDK's session (NXToySessionManager).
 */
public class NXToyEmailManager {
	private static NXToyEmailManager instance;

	private final Context applicationContext;
	private final LinkedList<Activity> screens = new LinkedList<Activity>();

	private NXToyEmailManager(Context context) {
		this.applicationContext = context.getApplicationContext();
	}

	public static synchronized NXToyEmailManager getInstance(Context context) {
		if (instance == null) {
			instance = new NXToyEmailManager(context);
		}
		if (context instanceof Activity) {
			instance.screens.push((Activity) context);
		}
		return instance;
	}

	public NXToyEmailAdapter getEmailAdapter(int loginType) {
		screens.removeIf(Activity::isFinishing);
		return new NXToyEmailAdapter(screens.peek(), loginType);
	}

	/** Signs in with the address and password; on success the session holds the account. */
	public void signIn(NXToyEmailParam param, final NXToySession session, final NXToyResponseListener listener) {
		NXToyLoginRequest request = (NXToyLoginRequest) NXToyRequestFactory.createRequest(NXToyRequestType.LoginWithEmail, session);
		request.set(param.email, param.paswword, param.loginType);
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (result.errorCode == 0) {
					NXToySessionManager.getInstance(applicationContext).setSession(session);
				}
				listener.onResponse(result.errorCode, result.errorText, null);
			}
		});
		request.execAsync();
	}

	/** Checks the address and password and names the account's npsn, without signing in. */
	public void queryNpsn(NXToyEmailParam param, NXToySession session, final NXToyResponseListener listener) {
		NXToyGetNpsnRequest request = (NXToyGetNpsnRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetNpsnWithEmail, session);
		request.set(param.email, param.paswword, param.loginType);
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				listener.onResponse(result.errorCode, result.errorText, null);
			}
		});
		request.execAsync();
	}

	/** Opens an account for the address and signs it in on the session. */
	public void signUp(NXToyEmailParam param, NXToySession session, NXToyRequestListener listener) {
		NXToyLoginRequest request = (NXToyLoginRequest) NXToyRequestFactory.createRequest(NXToyRequestType.SignUpWithEmail, session);
		request.set(param.email, param.paswword, param.loginType);
		request.setListener(listener);
		request.execAsync();
	}

	public void findPassword(String email, int loginType, NXToySession session, NXToyCallback<Bundle> callback) {
		NXToyEmailAdapter adapter = getEmailAdapter(loginType);
		adapter.setToySession(session);
		adapter.findPassword(email, callback);
	}

	/** The password screen for an address, to be started for result. */
	public Intent makeLoginEmailActivityIntent(Activity activity, NXToySession session, int loginType, String mode) {
		Intent intent = new Intent(activity, NPEmailLoginActivity.class);
		intent.putExtra("toySession", NXJsonUtil.toJsonString(session));
		intent.putExtra("loginType", loginType);
		intent.putExtra("mode", mode);
		return intent;
	}
}
