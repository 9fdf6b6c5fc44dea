/*
 * Posts an empty body to users/me/id with the bearer token and answers the reply data's "user_id"
 * as a String.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.JsonObject;

import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/** The signed-in user's id, an email address (the result's data). */
public class NXNetGetUserIdRequest extends NXNetRequest {
	public NXNetGetUserIdRequest(Context context, NXNetSession session) {
		super(context, session);
	}

	@Override
	protected String getPath() {
		return "users/me/id";
	}

	@Override
	protected Object readData(JsonObject data) {
		// A missing "user_id" throws inside exec and becomes CODE_NETWORK_ERROR.
		return data.get("user_id").getAsString();
	}
}
