/*
 * Asks for terms, optionally narrowed by a terms method, and reads the reply as an
 * NXToyTermResult, the same class NXToyAgreeTermsRequest uses.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the list of terms shown by a terms method (e.g. "app"). */
public class NXToyGetTermsListRequest extends NXToyRequest {
	public static final String kTermsMethod = "termsMethod";

	private String termsMethod = null;

	public NXToyGetTermsListRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void setTermsMethod(String termsMethod) {
		this.termsMethod = termsMethod;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// When the method is null, the termsMethod parameter is left out entirely, so the request
		// goes without it instead of sending null.
		if (termsMethod != null) {
			addParam(kTermsMethod, termsMethod);
		}
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyTermResult.class;
	}
}
