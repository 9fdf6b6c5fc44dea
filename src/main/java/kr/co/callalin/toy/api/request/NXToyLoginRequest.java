/*
 * Sends a login request. set() stores the ID, password and login type, onPreExec checks them and
 * fills the request parameters, and onPostExec copies the returned npsn, token and umKey into
 * NXToySession. The uuid is read from platform info once, at construction. A missing uuid or
 * credential reports error 10005 to the listener instead of sending. Error codes 1202 and 1301
 * keep the credentials in the session as temporary login info.
 */
package kr.co.callalin.toy.api.request;

import java.util.HashMap;

import kr.co.callalin.mdev.crypt.NXCrypto;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

public class NXToyLoginRequest extends NXToyRequest {
	public static final String kUserID = "userID";
	public static final String kPasswd = "passwd";
	public static final String kUUID = "uuid";
	public static final String kUUID2 = "uuid2";
	public static final String kMemType = "memType";
	public static final String kDevice = "device";
	public static final String kDeviceName = "name";
	public static final String kOptional = "optional";
	
	private String id = null;
	private String pw = null;
	private String uuid = null;
	/**
	 * -1 marks that set() has not been called, and onPreExec requires a value of 0 or more.
	 */
	private int loginType = -1;
	
	public NXToyLoginRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
		
		uuid = tools.getPlatformInfo().getUuid();
	}

	
	/**
	 * Must be called before execution, or onPreExec reports "ID or password error".
	 */
	public void set(final String id, final String passWord, int type) {
		this.id = id;
		this.pw = passWord;
		this.loginType = type;		
	}
	
	/** {@inheritDoc} */@Override
	public boolean onPreExec() {		
		 
		// Becomes true only when the parameters are filled, and that value is returned.
		boolean work = false;
		
		// A session type of 9999 skips the "npsn" header set to "0".
		if ( toySession.getType() != 9999){
			putHeader("npsn", "0");
		}
		if (id != null && pw != null && loginType >= 0) {

			if (NXStringUtil.isNull(uuid) == true) {
				NXToyResult result;

				// Without a listener the failure is silent, and work stays false.
				if (listener != null) {
					result = tools.getResultMaker().makeBaseResult(getResultClass());
					result.errorCode = 10005;
					result.errorDetail = "UUID is null";
					listener.onComplete(result);
				}
			}
			else {
				work = true;
				
				// Login type 9999 sends no userID parameter.
				if (loginType != 9999){
					addParam(kUserID, id);
				}
				String encPw = pw;
				// e-mail style IDs of login type 1 send an HMAC of the password instead of the password itself
				if( loginType == 1)
				{
					// Only IDs containing "@" are hashed; if hashing throws, encPw keeps the plain
					// password.
					if( id.contains("@")) {
						try {
							// HMAC-SHA256 of the password keyed by the constant string, sent as a
							// hex string.
							encPw = NXCrypto.encodeHmacSha256ToHexString("<HMAC_KEY>", encPw);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				addParam(kPasswd, encPw);
				addParam(kUUID, uuid);
				addParam(kMemType, loginType);
				addParam(kUUID2, tools.getPlatformInfo().getUuid2());
				// Carries the device model and an empty device name.
				HashMap<String,String> optionalMap = new HashMap<String, String>();
				optionalMap.put(kDevice, tools.getPlatformInfo().getModel());
				optionalMap.put(kDeviceName, "");

				addParam(kOptional, optionalMap);
			}
		}
		else if (listener != null) {

			NXToyResult result = tools.getResultMaker().makeBaseResult(getResultClass());
			result.errorCode = 10005;
			result.errorDetail = "ID or password error";
			listener.onComplete(result);
		}

		return work;
	}
	
	/** {@inheritDoc} */@Override
	public void onPostExec(final NXToyResult result) {
		if (result.errorCode == 0) {			
			// The cast holds because getResultClass names NXToyLoginResult as the result type.
			final NXToyLoginResult loginResult = (NXToyLoginResult) result;
			
			toySession.setNpsn(loginResult.result.npSN);
			toySession.setNPToken(loginResult.result.npToken);
			toySession.setUMKey(loginResult.result.umKey);

			toySession.setType(loginType);
			
			switch (loginType) {
			// Only types 1, 4 and 6 record the ID as the account ID.
			case 1:
			case 4:
			case 6:
				toySession.setAccountId(id);
				break;
			}
		}
		
		// Checked separately from the success branch above, so it runs for error results too.
		switch(result.errorCode){
		case 1202:
		case 1301:
			{
				// keep the credentials so the login can be retried after the follow-up step
				HashMap<String,Object> tempLoginInfo = new HashMap<String, Object>();
				
				tempLoginInfo.put("id", id);
				// Stores the raw password, not the HMAC value that was sent.
				tempLoginInfo.put("pw", pw);
				tempLoginInfo.put("loginType", loginType);
				toySession.setTempUserLoginInfo(tempLoginInfo);
			}
		break;
		}
			
		// Runs after the session updates above.
		super.onPostExec(result);		
	}	

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyLoginResult.class;
	}
}
