/*
 * Wraps fastjson to parse JSON into a class or a list of that class, and to write objects and maps
 * back out as JSON; the parse methods return null instead of throwing.
 */
package com.syretro.yingfeng4person.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

/**
 * JSON转换工具类（fastjson）。未指定类型的值解析为JSONObject/JSONArray，toString()仍是JSON
 */
public class JsonUtil {

	/**
	 * json转对象，失败返回null
	 */
	public static <T> T Json2T(String json, Class<T> cls) {
		try {
			// SupportNonPublicField lets the parser fill private fields directly, so bean fields
			// without setters are still set.
			return JSON.parseObject(json, cls, Feature.SupportNonPublicField);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json数组转列表，失败返回null
	 */
	public static <T> List<T> Json2Lists(String json, Class<T> cls) {
		try {
			// The anonymous TypeReference, given cls as its argument, builds List of cls at
			// runtime; List<T> alone would lose T to erasure.
			return JSON.parseObject(json, new TypeReference<List<T>>(cls) {}.getType(),
					Feature.SupportNonPublicField);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String map2Json(Map<String, Object> map) {
		// Same output as Object2Json, so map entries with null values are kept as null.
		return Object2Json(map);
	}

	/**
	 * Null values are written as null, not dropped.
	 */
	public static String Object2Json(Object obj) {
		return JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue);
	}
}
