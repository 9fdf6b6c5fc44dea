package kr.co.callalin.mdev.util;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/** JSON to and from objects, with Gson. */
public class NXJsonUtil {
	public static String toJsonString(Object object) {
		return new Gson().toJson(object);
	}

	/** The object of type that json holds; null for null json. */
	@SuppressWarnings("unchecked")
	public static <T> T fromObject(String json, Type type) {
		if (json == null) {
			return null;
		}
		return (T) new Gson().fromJson(json, type);
	}
}
