/*
 * Sends the group code set with setGroupCode and reads the reply as an NXToyPlateInfoResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyPlateInfoResult;
import kr.co.callalin.toy.session.NXToySession;

/** Asks for the plate (settings menu) of a group code: its title and buttons. */
public class NXToyGetPlateInfoRequest extends NXToyRequest {
	public static final String kGroupCode = "groupCode";

	private int groupCode;

	public NXToyGetPlateInfoRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	/**
	 * If this is never called, the code stays 0 and 0 is what onPreExec sends.
	 */
	public void setGroupCode(int groupCode) {
		this.groupCode = groupCode;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// Returns true whatever the code is, and no range is checked before sending.
		addParam(kGroupCode, groupCode);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyPlateInfoResult.class;
	}
}
