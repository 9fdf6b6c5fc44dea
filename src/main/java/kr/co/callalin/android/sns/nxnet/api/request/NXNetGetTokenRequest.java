/*
 * Trades the login's ticket for tokens at oauth/token and answers a new NXNetSession built by
 * readSession.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.JsonObject;

import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/** Trades the login's ticket for a session (the result's data). */
public class NXNetGetTokenRequest extends NXNetRequest {
	public NXNetGetTokenRequest(Context context, NXNetSession session) {
		super(context, session);
	}

	@Override
	protected String getPath() {
		return "oauth/token";
	}

	@Override
	protected JsonObject params() {
		JsonObject params = new JsonObject();
		// The "ticket" grant tells this call apart from the refresh_token grant on the same path;
		// nxNetInfo must be set with setNxNetInfo first, else exec answers CODE_NETWORK_ERROR.
		params.addProperty("grant_type", "ticket");
		params.addProperty("product_id", nxNetInfo.getProductId());
		params.addProperty("secret_key", nxNetInfo.getSecretKey());
		params.addProperty("redirect_uri", nxNetInfo.getRedirectUri());
		params.addProperty("ticket", nxNetInfo.getTicket());
		return params;
	}

	@Override
	protected Object readData(JsonObject data) {
		return readSession(data);
	}
}
