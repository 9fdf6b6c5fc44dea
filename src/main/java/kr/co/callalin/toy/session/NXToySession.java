package kr.co.callalin.toy.session;

import java.util.HashMap;

/**
 * The signed-in member as the toy server knows it: npsn and token, login type, service and the
 * ids of linked accounts. It travels between screens as JSON.
 */
public class NXToySession {
	private long npsn;
	private String npToken;
	private String umKey;
	private int type;
	private String accountId;
	private String serviceId;
	private String npaCode;
	private String gcId;
	private String gpgId;
	private HashMap<String, Object> tempUserLoginInfo;

	public NXToySession() {
	}

	public long getNpsn() {
		return npsn;
	}

	public void setNpsn(long npsn) {
		this.npsn = npsn;
	}

	public String getNptoken() {
		return npToken;
	}

	public void setNPToken(String npToken) {
		this.npToken = npToken;
	}

	public String getUMKey() {
		return umKey;
	}

	public void setUMKey(String umKey) {
		this.umKey = umKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getNpaCode() {
		return npaCode;
	}

	public String getGcId() {
		return gcId;
	}

	public void setGcId(String gcId) {
		this.gcId = gcId;
	}

	public void setGpgId(String gpgId) {
		this.gpgId = gpgId;
	}

	/** The id, pw and loginType of a login that the server answered 1202 or 1301, kept to retry it. */
	public HashMap<String, Object> getTempUserLoginInfo() {
		return tempUserLoginInfo;
	}

	public void setTempUserLoginInfo(HashMap<String, Object> tempUserLoginInfo) {
		this.tempUserLoginInfo = tempUserLoginInfo;
	}
}
