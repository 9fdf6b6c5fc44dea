package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyEncryptResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks the server to encrypt the session's member for the real-name check; the session's npsn and token go as headers. */
public class NXToyEncryptForNXKRealNameAuthentication extends NXToyRequest {
	public NXToyEncryptForNXKRealNameAuthentication(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyEncryptResult.class;
	}
}
