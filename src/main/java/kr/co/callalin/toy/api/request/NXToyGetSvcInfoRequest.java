/*
 * Sends no parameters of its own and only names NXToySvcInfoResult as the class its reply is read
 * into.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToySvcInfoResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the service's information. */
public class NXToyGetSvcInfoRequest extends NXToyRequest {
	public NXToyGetSvcInfoRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToySvcInfoResult.class;
	}
}
