package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyDataRestoreResult;
import kr.co.callalin.toy.session.NXToySession;

/** Brings back the account of a data backup code (mgToken), or of an npsn that the member signed in to. */
public class NXToyDataRestoreRequest extends NXToyRequest {
	public static final String kMGToken = "mgToken";
	public static final String kNpsn = "npsn";

	private String mgToken = null;
	private long npsn;

	public NXToyDataRestoreRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(String mgToken) {
		this.mgToken = mgToken;
	}

	public void setNpsn(long npsn) {
		this.npsn = npsn;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		if (mgToken != null) {
			addParam(kMGToken, mgToken);
		} else {
			addParam(kNpsn, npsn);
		}
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyDataRestoreResult.class;
	}
}
