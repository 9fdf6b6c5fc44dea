/*
 * Reuses NXToyOnPushRequest's set and onPreExec, so it sends the same meta param; only the reply
 * class differs, and the sdk/offPush address comes from the type passed in.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyOffPushResult;
import kr.co.callalin.toy.session.NXToySession;

/** Withdraws the member's agreement to push messages. */
public class NXToyOffPushRequest extends NXToyOnPushRequest {
	public NXToyOffPushRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyOffPushResult.class;
	}
}
