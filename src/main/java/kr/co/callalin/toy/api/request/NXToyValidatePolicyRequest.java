/*
 * Posts a policy code and a map of values, nested in the body as code plus a params object, and
 * reads the reply as NXToyValidatePolicyResult.
 */
package kr.co.callalin.toy.api.request;

import java.util.Map;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.session.NXToySession;

/** Checks the member against a policy (by code) with the values it needs. */
public class NXToyValidatePolicyRequest extends NXToyRequest {
	public static final String kCode = "code";
	public static final String kParams = "params";

	/**
	 * Zero until set is called.
	 */
	private int code;
	/**
	 * Separate from the base class's private params map; this one becomes a single nested value
	 * under the params key.
	 */
	private Map<String, Object> params = null;

	public NXToyValidatePolicyRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(int code, Map<String, Object> params) {
		this.code = code;
		this.params = params;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		addParam(kCode, code);
		addParam(kParams, params);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyValidatePolicyResult.class;
	}
}
