package kr.co.callalin.toy.api.result;

import java.util.Map;

/** A result whose payload is a map, e.g. a received notification. */
public class NXToyMapResult extends NXToyResult {
	@SuppressWarnings("rawtypes")
	public Map result;
}
