package kr.co.callalin.toy.api.result.model;

/** An item of the customer service menu. */
public class NXToyCustomerServiceItemInfo {
	public String title;
	public String code;
	public String mode;
	public String link;
	public String termID;
}
