/*
 * Posts an empty JSON body to oauth/logout with the session's bearer token; success answers the
 * base readData's "".
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/** Revokes the session's tokens. */
public class NXNetLogoutRequest extends NXNetRequest {
	public NXNetLogoutRequest(Context context, NXNetSession session) {
		super(context, session);
	}

	@Override
	protected String getPath() {
		return "oauth/logout";
	}
}
