package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyDataBackupResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for a data backup code (mgToken) of the member's account. */
public class NXToyDataBackupRequest extends NXToyRequest {
	public NXToyDataBackupRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyDataBackupResult.class;
	}
}
