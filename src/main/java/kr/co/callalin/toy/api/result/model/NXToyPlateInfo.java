package kr.co.callalin.toy.api.result.model;

import java.util.Map;

/** A button of the plate: its code, title and meta data. */
public class NXToyPlateInfo {
	public String code;
	public String title;
	public Map<String, Object> meta;
}
