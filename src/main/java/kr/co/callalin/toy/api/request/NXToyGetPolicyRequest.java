/*
 * Sends a policy type, such as "terms", and reads the reply as an NXToyPolicyResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyPolicyResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks which policies of a kind ("terms") apply to the member. */
public class NXToyGetPolicyRequest extends NXToyRequest {
	public static final String kPolicyType = "policyType";

	private String policyType = null;

	public NXToyGetPolicyRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/**
	 * Call this before execution, or onPreExec passes null as the policyType parameter.
	 */
	public void set(String policyType) {
		this.policyType = policyType;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// The type is not checked, so onPreExec always lets the request go on.
		addParam(kPolicyType, policyType);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyPolicyResult.class;
	}
}
