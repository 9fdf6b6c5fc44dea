package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyCountryResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks the server in which country the device is, by its address. */
public class NXToyGetCountryRequest extends NXToyRequest {
	public NXToyGetCountryRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** Asks the server in which country the device is, by its address. */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyCountryResult.class;
	}
}
