package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks about the email account of an address: whether it is registered, or to reset its password. */
public class NXToyEmailRequest extends NXToyRequest {
	public static final String kEmail = "email";
	public static final String kMemType = "memType";

	private String email = null;
	private int loginType = -1;

	public NXToyEmailRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(String email, int loginType) {
		this.email = email;
		this.loginType = loginType;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		addParam(kEmail, email);
		addParam(kMemType, loginType);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyResult.class;
	}
}
