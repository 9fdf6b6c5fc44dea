/*
 * Sends no parameters of its own. Its only addition to NXToyRequest is that its reply is read as
 * an NXToyGameInfoResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyGameInfoResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the game's title, company and rating. */
public class NXToyGetGameInfoRequest extends NXToyRequest {
	public NXToyGetGameInfoRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyGameInfoResult.class;
	}
}
