/*
 * Posts an empty body to users/me/profile with the session's bearer token and answers the reply
 * data's "name" as a String.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.JsonObject;

import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/** The signed-in user's profile name (the result's data). */
public class NXNetGetProfileNameRequest extends NXNetRequest {
	public NXNetGetProfileNameRequest(Context context, NXNetSession session) {
		super(context, session);
	}

	@Override
	protected String getPath() {
		return "users/me/profile";
	}

	@Override
	protected Object readData(JsonObject data) {
		// Data without "name" throws here, inside exec, which answers CODE_NETWORK_ERROR.
		return data.get("name").getAsString();
	}
}
