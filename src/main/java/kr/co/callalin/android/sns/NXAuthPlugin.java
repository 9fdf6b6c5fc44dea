package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * A sign-in service the SDK links an account to (Facebook, Google, NX-net). Each plugin keeps its
 * settings in preferences of its own and answers through NXAuthListener with the shared bundle keys.
 */
public abstract class NXAuthPlugin {
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_EMAIL = "KEY_EMAIL";
	public static final String KEY_PERSON_NAME = "KEY_PERSON_NAME";
	public static final String KEY_SNS_NAME = "KEY_SNS_NAME";
	public static final String KEY_ACCESSTOKEN = "KEY_ACCESSTOKEN";
	/** resultCode of a call that the service does not offer. */
	public static final int CODE_NOT_SUPPORTED = 90400;

	protected final Context applicationContext;

	protected NXAuthPlugin(Context context) {
		this.applicationContext = context.getApplicationContext();
	}

	protected SharedPreferences getPref() {
		return applicationContext.getSharedPreferences("NXAuthPlugin_" + getServiceName(), Context.MODE_PRIVATE);
	}

	protected SharedPreferences.Editor getEditor() {
		return getPref().edit();
	}

	/** Signs in; a service with a sign-in screen starts it for result and answers from onActivityResult. */
	public abstract void login(Activity activity, NXAuthListener listener);

	/** The activity hands its results here; a service with a sign-in screen overrides it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract void logout(Context context, NXAuthListener listener);

	/** Answers KEY_ID, KEY_PERSON_NAME and KEY_EMAIL where the service gives them. */
	public abstract void getUserInfo(Context context, NXAuthListener listener);

	public abstract void getFriends(Context context, boolean involveInvitable, NXAuthFriendsListener listener);

	/** Answers KEY_SNS_NAME, KEY_ACCESSTOKEN and KEY_ID. */
	public abstract void getAccessToken(Context context, NXAuthListener listener);

	public abstract void isConnect(Context context, NXAuthListener listener);

	public abstract boolean isConnected();

	public abstract String getServiceName();
}
