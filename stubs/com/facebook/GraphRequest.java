package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest, with only me/friends: the user's friends are the
 * other Facebook accounts on this device ({id, name}). It answers on the main thread, or with an
 * error when the token is not the signed-in user's.
 */
public class GraphRequest {
	private final AccessToken accessToken;
	private final GraphJSONArrayCallback callback;

	private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AccessToken current = AccessToken.getCurrentAccessToken();
				if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
					callback.onCompleted(null, new GraphResponse(new FacebookException("Invalid OAuth access token")));
					return;
				}
				JSONArray friends = new JSONArray();
				try {
					for (Account account : AccountManager.get(FacebookSdk.getApplicationContext()).getAccountsByType(FacebookSdk.ACCOUNT_TYPE)) {
						String id = userId(account.name);
						if (!id.equals(accessToken.getUserId())) {
							friends.put(new JSONObject().put("id", id).put("name", account.name));
						}
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				callback.onCompleted(friends, new GraphResponse(null));
			}
		});
	}

	/** The id the stand-in gives the user of a device account. */
	public static String userId(String accountName) {
		return String.valueOf(Math.abs((long) accountName.hashCode()));
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}
}
