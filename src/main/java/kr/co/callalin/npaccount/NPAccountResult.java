package kr.co.callalin.npaccount;

/** How a screen of the account ended: 0 done, -2 cancelled, anything else an error. */
public class NPAccountResult {
	public int resultCode;
}
