/*
 * Wraps the Facebook SDK as an auth plugin whose calls answer an NXAuthListener with 0 or a code
 * such as CODE_NOT_LOGGED_IN. A login takes two steps: login stores the listener and opens
 * Facebook's screen, then the activity's result must reach onActivityResult, where the
 * CallbackManager fires the callback registered in the constructor, which answers that listener
 * once. Share and invite return their dialogs' request codes so results can be matched, and the
 * logging methods send AppEventsLogger events with a JSON meta string as parameters.
 */
package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.callalin.android.sns.NXAuthFriendsListener;
import kr.co.callalin.android.sns.NXAuthListener;
import kr.co.callalin.android.sns.NXAuthPlugin;

/**
 * Facebook as an auth plugin, with its app events, deferred app link, invite and share. login
 * starts Facebook's login screen for result; the activity hands the answer to onActivityResult.
 */
public class NPFacebook extends NXAuthPlugin {
	public static final String SERVICE_NAME = "facebook";
	/** Request code of Facebook's login screen. */
	public static final int REQUEST_CODE_LOGIN = LoginManager.REQUEST_CODE_LOGIN;
	/** Result code that the share screen answers after a Facebook share. */
	public static final int RESULT_FACEBOOK_RESULT = 2;
	/** resultCode of a login the user closed. */
	public static final int CODE_USER_CANCELED = 10101;
	/** resultCode while no Facebook user is signed in. */
	public static final int CODE_NOT_LOGGED_IN = 94031;
	/** resultCode of an error that Facebook answered. */
	public static final int CODE_FACEBOOK_ERROR = 94032;

	/**
	 * Routes activity results to the login callback registered in the constructor; if results are
	 * not fed to it, a login never answers.
	 */
	private final CallbackManager callbackManager;
	/**
	 * Listener of the login in progress; answerLogin clears it so each login answers once.
	 */
	private NXAuthListener loginListener;

	/** Answers of the share and invite dialogs. */
	public interface OnListener {
		/**
		 * The bundle holds "resultCode", the share screen's result code.
		 */
		void onFacebookResult(Bundle bundle);

		/**
		 * isLogin is isConnected() after the login's result; the bundle comes from userBundle()
		 * and is null when Facebook has no current profile.
		 */
		void onFacebookLoginState(boolean isLogin, Bundle bundle);
	}

	/**
	 * Initializes the SDK with the application context before the callback manager and
	 * LoginManager are used.
	 */
	public NPFacebook(Context context) {
		super(context);
		FacebookSdk.sdkInitialize(applicationContext);
		callbackManager = CallbackManager.Factory.create();
		// The callback is registered on LoginManager's shared instance through this plugin's
		// callback manager, so it fires for results passed to this instance's onActivityResult.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				// Success answers 0, but the bundle is null while the SDK has no current Profile.
				answerLogin(0, "", userBundle());
			}

			@Override
			public void onCancel() {
				answerLogin(CODE_USER_CANCELED, "user cancel facebook login", null);
			}

			@Override
			public void onError(FacebookException error) {
				answerLogin(CODE_FACEBOOK_ERROR, error.getMessage(), null);
			}
		});
	}

	@Override
	public void login(Activity activity, NXAuthListener listener) {
		loginListener = listener;
		// Asks for public_profile and user_friends; the friends list in getFriends rests on the
		// second.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
	}

	/**
	 * Takes and clears the listener before calling it, so a repeated callback finds null and is
	 * skipped, and a new login started inside the listener keeps its own listener.
	 */
	private void answerLogin(int code, String msg, Bundle properties) {
		NXAuthListener listener = loginListener;
		loginListener = null;
		if (listener != null) {
			listener.onResult(code, msg, properties);
		}
	}

	/** Hands a login's answer to the login's listener. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The boolean from the callback manager is ignored; results with other request codes get
		// no answer here.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/** A login answers onFacebookLoginState, a share onFacebookResult with its "resultCode". */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnListener listener) {
		// True when the request code is the login's; the registered callback has then already
		// answered loginListener, and this listener gets the state as well.
		if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
			listener.onFacebookLoginState(isConnected(), userBundle());
		} else if (requestCode == new ShareDialog(activity).getRequestCode()) {
			Bundle bundle = new Bundle();
			bundle.putInt("resultCode", resultCode);
			listener.onFacebookResult(bundle);
		}
	}

	@Override
	public void logout(Context context, NXAuthListener listener) {
		// logOut drops the current token and profile, so isConnected answers false afterwards;
		// unlike the other calls, a null listener is allowed here.
		LoginManager.getInstance().logOut();
		if (listener != null) {
			listener.onResult(0, "", null);
		}
	}

	@Override
	public void getUserInfo(Context context, NXAuthListener listener) {
		if (!isConnected()) {
			listener.onResult(CODE_NOT_LOGGED_IN, "Not logged in to Facebook", null);
		} else {
			// Code 0 can still carry a null bundle when a token exists but no profile is loaded.
			listener.onResult(0, "", userBundle());
		}
	}

	/** Answers one bundle (KEY_ID, KEY_PERSON_NAME) for each friend who uses the app. */
	@Override
	public void getFriends(Context context, boolean involveInvitable, final NXAuthFriendsListener listener) {
		if (!isConnected()) {
			listener.onResult(CODE_NOT_LOGGED_IN, "Not logged in to Facebook", false, null);
			return;
		}
		GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
			@Override
			public void onCompleted(JSONArray objects, GraphResponse response) {
				// An error answers CODE_FACEBOOK_ERROR with the server's message; the array is
				// read only when there is none.
				if (response.getError() != null) {
					listener.onResult(CODE_FACEBOOK_ERROR, response.getError().getMessage(), false, null);
					return;
				}
				List<Bundle> friends = new ArrayList<Bundle>();
				for (int i = 0; i < objects.length(); i++) {
					JSONObject friend = objects.optJSONObject(i);
					Bundle bundle = new Bundle();
					// optString gives "" for a missing id or name instead of throwing.
					bundle.putString(KEY_ID, friend.optString("id"));
					bundle.putString(KEY_PERSON_NAME, friend.optString("name"));
					friends.add(bundle);
				}
				listener.onResult(0, "", false, friends);
			}
		}).executeAsync();
	}

	@Override
	public void getAccessToken(Context context, NXAuthListener listener) {
		// The bundle names the service, the token string and its user id; with no current token
		// the answer is CODE_NOT_LOGGED_IN.
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			listener.onResult(CODE_NOT_LOGGED_IN, "Not logged in to Facebook", null);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
		bundle.putString(KEY_ACCESSTOKEN, token.getToken());
		bundle.putString(KEY_ID, token.getUserId());
		listener.onResult(0, "", bundle);
	}

	@Override
	public void isConnect(Context context, NXAuthListener listener) {
		// Code and message both follow isConnected: 0 with "", or CODE_NOT_LOGGED_IN with the same
		// message the other calls use.
		listener.onResult(isConnected() ? 0 : CODE_NOT_LOGGED_IN, isConnected() ? "" : "Not logged in to Facebook", null);
	}

	@Override
	public boolean isConnected() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	private static Bundle userBundle() {
		// Reads the SDK's current Profile without a request; null while none is set, which callers
		// pass on as a null bundle.
		Profile profile = Profile.getCurrentProfile();
		if (profile == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ID, profile.getId());
		bundle.putString(KEY_PERSON_NAME, profile.getName());
		return bundle;
	}

	/** Shares the link through Facebook's share dialog; onActivityResult answers. */
	public void share(Activity activity, Bundle savedInstanceState, String subject, String text, String url) {
		// subject becomes the title and text the description; no image is sent.
		shareLink(activity, subject, text, null, url);
	}

	/** Shares the link with its image; the dialog answers the activity with getShareRequestCode. */
	public int shareLink(Activity activity, String title, String description, String imageUrl, String url) {
		// A null image or url is left unset, so Uri.parse is never given null.
		ShareLinkContent.Builder content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description);
		if (imageUrl != null) {
			content.setImageUrl(Uri.parse(imageUrl));
		}
		if (url != null) {
			content.setContentUrl(Uri.parse(url));
		}
		ShareDialog dialog = new ShareDialog(activity);
		dialog.show(content.build());
		return dialog.getRequestCode();
	}

	/** Invites friends to the app link; answers the dialog's request code. */
	public int appInvite(Activity activity, String appLinkUrl, String previewImageUrl) {
		AppInviteDialog dialog = new AppInviteDialog(activity);
		dialog.show(new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build());
		return dialog.getRequestCode();
	}

	/** Answers "targetUri", the link that installed the app, or no bundle when there is none. */
	public void fetchDeferredAppLink(Context context, final NXAuthListener listener) {
		// The handler runs once the SDK has looked up the install's link; with none it gets null,
		// and the answer is still code 0.
		AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
			@Override
			public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
				Bundle bundle = null;
				if (appLinkData != null) {
					bundle = new Bundle();
					bundle.putString("targetUri", String.valueOf(appLinkData.getTargetUri()));
				}
				listener.onResult(0, "", bundle);
			}
		});
	}

	public void activateApp() {
		// Logs the app's activation for Facebook app events; deactivateApp logs the matching end.
		AppEventsLogger.activateApp(applicationContext);
	}

	public void deactivateApp() {
		AppEventsLogger.deactivateApp(applicationContext);
	}

	/** meta: a JSON object whose members go with the event as its parameters. */
	public void logPurchase(double amount, String currency, String meta) {
		// BigDecimal.valueOf goes through Double.toString, so 1.99 stays 1.99; a currency string
		// that is not an ISO 4217 code makes Currency.getInstance throw IllegalArgumentException.
		AppEventsLogger.newLogger(applicationContext).logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency), parameters(meta));
	}

	public void logEvent(String eventName) {
		AppEventsLogger.newLogger(applicationContext).logEvent(eventName);
	}

	public void logEvent(String eventName, double valueToSum) {
		AppEventsLogger.newLogger(applicationContext).logEvent(eventName, valueToSum);
	}

	public void logEvent(String eventName, String meta) {
		AppEventsLogger.newLogger(applicationContext).logEvent(eventName, parameters(meta));
	}

	public void logEvent(String eventName, double valueToSum, String meta) {
		AppEventsLogger.newLogger(applicationContext).logEvent(eventName, valueToSum, parameters(meta));
	}

	/**
	 * Null or "" gives null, so the event has no parameters; {"level":"3"} gives level=3; text
	 * that is not JSON, like "vip", goes whole under "meta".
	 */
	private static Bundle parameters(String meta) {
		if (meta == null || meta.isEmpty()) {
			return null;
		}
		Bundle parameters = new Bundle();
		try {
			JSONObject json = new JSONObject(meta);
			// Each top-level key is put as a string parameter of the same name.
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				parameters.putString(key, json.getString(key));
			}
		} catch (JSONException e) {
			// Keys put before a failing key stay in the bundle beside "meta".
			parameters.putString("meta", meta);
		}
		return parameters;
	}
}
