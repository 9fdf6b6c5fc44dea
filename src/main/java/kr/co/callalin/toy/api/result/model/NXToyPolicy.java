package kr.co.callalin.toy.api.result.model;

/** A policy that applies to the member. */
public class NXToyPolicy {
	public int code;
}
