package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Looks up the npSN of an ID and password account without signing in. If id or password is null,
 * or type is negative, onPreExec reports error 10005 and returns false.
 */
public class NXToyGetNpsnRequest extends NXToyRequest {
	public static final String kUserID = "userID";
	public static final String kPasswd = "passwd";
	public static final String kMemType = "memType";

	private String id = null;
	private String pw = null;
	private int loginType = -1;

	public NXToyGetNpsnRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(final String id, final String passWord, int type) {
		this.id = id;
		this.pw = passWord;
		this.loginType = type;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		if (id == null || pw == null || loginType < 0) {
			if (listener != null) {
				NXToyResult result = tools.getResultMaker().makeBaseResult(getResultClass());
				result.errorCode = 10005;
				result.errorDetail = "ID or password error";
				listener.onComplete(result);
			}
			return false;
		}
		addParam(kUserID, id);
		addParam(kPasswd, pw);
		addParam(kMemType, loginType);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyLoginResult.class;
	}
}
