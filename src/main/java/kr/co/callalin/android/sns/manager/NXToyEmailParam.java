package kr.co.callalin.android.sns.manager;

/** An email account's address and password, with the login type it signs in as. */
public class NXToyEmailParam {
	public String email;
	public String paswword;
	public int loginType;
}
