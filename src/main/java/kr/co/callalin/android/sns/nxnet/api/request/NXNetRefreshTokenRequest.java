/*
 * Asks oauth/token for fresh tokens with the refresh_token grant and answers the NXNetSession that
 * readSession builds.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.JsonObject;

import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/** Trades the session's refresh token for a new session (the result's data). */
public class NXNetRefreshTokenRequest extends NXNetRequest {
	public NXNetRefreshTokenRequest(Context context, NXNetSession session) {
		super(context, session);
	}

	@Override
	protected String getPath() {
		return "oauth/token";
	}

	@Override
	protected JsonObject params() {
		JsonObject params = new JsonObject();
		params.addProperty("grant_type", "refresh_token");
		params.addProperty("product_id", nxNetInfo.getProductId());
		params.addProperty("secret_key", nxNetInfo.getSecretKey());
		// The refresh token comes from the request's session, not nxNetInfo, so both must be set;
		// no ticket or redirect uri is sent.
		params.addProperty("refresh_token", session.getRefreshToken());
		return params;
	}

	@Override
	protected Object readData(JsonObject data) {
		return readSession(data);
	}
}
