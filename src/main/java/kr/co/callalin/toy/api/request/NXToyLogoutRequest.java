/*
 * Signs the session out with no params of its own: the body is an empty JSON object, and the npsn
 * and nptoken headers that execAsync adds name the member.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/** Ends the session's sign-in on the server. */
public class NXToyLogoutRequest extends NXToyRequest {
	public NXToyLogoutRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyResult.class;
	}
}
