/*
 * Sends one meta string with the session's headers and reads the reply as NXToyOnPushResult;
 * NXToyOffPushRequest inherits this whole flow.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyOnPushResult;
import kr.co.callalin.toy.session.NXToySession;

/** Records the member's agreement to push messages. */
public class NXToyOnPushRequest extends NXToyRequest {
	public static final String kMeta = "meta";

	private String meta = null;

	public NXToyOnPushRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(String meta) {
		this.meta = meta;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// Runs on every send, also for OffPush, which inherits it; meta stays null until set is
		// called.
		addParam(kMeta, meta);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyOnPushResult.class;
	}
}
