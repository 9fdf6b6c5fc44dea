package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/** Gives the server the device's push registration token, so that it can send pushes to it. */
public class NXToyRegisterPushTokenRequest extends NXToyRequest {
	public static final String kToken = "token";
	public static final String kUUID = "uuid";

	private String token = null;

	public NXToyRegisterPushTokenRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(String token) {
		this.token = token;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		addParam(kToken, token);
		addParam(kUUID, tools.getPlatformInfo().getUuid());
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyResult.class;
	}
}
