package kr.co.callalin.toy.api.result.model;

/** An account linked to a member: its type (1 Facebook, 2 Plutv, 3 Google, 4 Empass, 5 Twitter). */
public class AccountInfo {
	public int verificationType;
}
