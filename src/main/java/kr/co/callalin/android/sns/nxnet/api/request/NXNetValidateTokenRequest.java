/*
 * Posts an empty body to oauth/validate with the bearer token; server code 0 answers resultCode 0
 * with "" as data.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/** Asks whether the session's access token still holds. */
public class NXNetValidateTokenRequest extends NXNetRequest {
	public NXNetValidateTokenRequest(Context context, NXNetSession session) {
		super(context, session);
	}

	@Override
	protected String getPath() {
		return "oauth/validate";
	}
}
