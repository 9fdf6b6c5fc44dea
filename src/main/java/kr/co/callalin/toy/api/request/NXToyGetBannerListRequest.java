/*
 * Sends the group code set on it and reads the reply as an NXToyBannerListResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyBannerListResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the banners of a group. */
public class NXToyGetBannerListRequest extends NXToyRequest {
	public static final String kGroupCode = "groupCode";

	private int groupCode;

	public NXToyGetBannerListRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/**
	 * Without this call the group code stays 0, and 0 is sent.
	 */
	public void set(int groupCode) {
		this.groupCode = groupCode;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// Always returns true, since there is no input to reject here.
		addParam(kGroupCode, groupCode);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyBannerListResult.class;
	}
}
