/*
 * Posts a backup code alone and reads the reply as a plain NXToyResult. The type table uses this
 * class for both ValidateMGToken and ValidateMGTokenForGcid, which share one path, so only the
 * code in requestTag tells their results apart.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks whether a data backup code (mgToken) is valid. */
public class NXToyValidateMGTokenRequest extends NXToyRequest {
	public static final String kMGToken = "mgToken";

	private String mgToken = null;

	public NXToyValidateMGTokenRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(String mgToken) {
		this.mgToken = mgToken;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		addParam(kMGToken, mgToken);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyResult.class;
	}
}
