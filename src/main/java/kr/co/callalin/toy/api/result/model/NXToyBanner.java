package kr.co.callalin.toy.api.result.model;

/** A banner: its image and where a tap on the image or the button leads. */
public class NXToyBanner {
	public int sn;
	public String imgURL;
	public int imgLandType;
	public String imgLandURL;
	public String buttonText;
	public int landType;
	public String landURL;
}
