package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the customer service menu and the game's company and rating. */
public class NXToyGetCustomerServiceInfoRequest extends NXToyRequest {
	public NXToyGetCustomerServiceInfoRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyCustomerServiceInfoResult.class;
	}
}
