package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the terms to agree to, or for one term when a term id is set. */
public class NXToyGetTermsRequest extends NXToyRequest {
	public static final String kTermID = "termID";

	private int termID = -1;

	public NXToyGetTermsRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void setTermID(int termID) {
		this.termID = termID;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		if (termID >= 0) {
			addParam(kTermID, termID);
		}
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyTermResult.class;
	}
}
