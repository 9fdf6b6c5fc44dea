package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyUserInfoResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the signed-in member: npSN, login type and the ID of an ID account. */
public class NXToyGetUserInfoRequest extends NXToyRequest {
	public NXToyGetUserInfoRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** Asks for the signed-in member: npSN, login type and the ID of an ID account. */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyUserInfoResult.class;
	}
}
