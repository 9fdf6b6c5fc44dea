/*
 * Sends the caller's options string as one parameter and reads the reply as an
 * NXToyPromotionResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyPromotionResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the promotions the game shows, with the game's options. */
public class NXToyGetPromotionRequest extends NXToyRequest {
	public static final String kOptions = "options";

	private String options = null;

	public NXToyGetPromotionRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/**
	 * The string goes to the server as given, and nothing here parses it. If it is left unset, it
	 * is null when onPreExec adds it.
	 */
	public void set(String options) {
		this.options = options;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		addParam(kOptions, options);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyPromotionResult.class;
	}
}
