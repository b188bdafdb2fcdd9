/*
 * Maps between JSON and JavaBean-style objects by reflecting on public set and get method names.
 * jsonToMap flattens a response into a map. It stores a Gson copy under "raw_data", copies scalar
 * Long, Integer and String fields as they are, and turns the "datas" and "headdatas" arrays into
 * lists whose JSONObject items become clz instances through jsonToObject. In the other direction,
 * public getters are walked to build URL-encoded name/value pairs or a query string.
 */
package com.solvano.xiaoyou.utils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.solvano.xiaoyou.store.SoundPlayer;

public class ReflectionUtils {

	public static Map jsonToMap(Class clz, JSONObject jsonObject) {
		Map map = new HashMap();

		if (jsonObject != null) {
			try {
				// 预先保留一份response的raw_data
				try {
					// Gson is taken from SoundPlayer's instance; if this conversion throws, the
					// map simply has no "raw_data" entry.
					Map rawData = SoundPlayer.getInstance().getGson().fromJson(jsonObject.toString(), Map.class);
					map.put("raw_data", rawData);
				} catch (Exception e) {
				
				}
				
				
				// Only Long, Integer and String values are copied directly; values such as
				// Boolean, Double, nested objects and other arrays are left out.
				for (Iterator<String> p = jsonObject.keys(); p.hasNext();) {
					String key = p.next();
					Object obj = jsonObject.get(key);
					if (obj instanceof Long) {
						map.put(key, (Long) obj);
					} else if (obj instanceof Integer) {
						map.put(key, (Integer) obj);
					} else if (obj instanceof String) {
						map.put(key, (String) obj);
					}

					// The key matches case-insensitively, but the list is always stored under
					// lowercase "datas"; the same holds for "headdatas" below.
					if ("datas".equalsIgnoreCase(key)
							&& obj instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) obj;
						List collection = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							Object item = jsonArray.get(i);
							if (item instanceof JSONObject) {
								collection.add(jsonToObject(clz,(JSONObject) item));
							} else {
								collection.add(item);
							}
						}
						map.put("datas", collection);
					}
					// head data
					if ("headdatas".equalsIgnoreCase(key)
							&& obj instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) obj;
						List collection = new ArrayList();
						for (int i = 0; i < jsonArray.length(); i++) {
							Object item = jsonArray.get(i);
							if(item instanceof JSONObject){
								collection.add(jsonToObject(clz, (JSONObject) item));
							}else{
								collection.add(item);
							}
						}
						map.put("headdatas", collection);
					}
				}
			} catch (Exception e) {
				// One failure stops the whole key loop, and the keys already copied stay in the
				// map.
				LogUtils.e(e.getMessage(), e);
			}
		}

		return map;
	}

	public static Object jsonToObject(Class clz, JSONObject jsonObject)
			throws IllegalAccessException, InstantiationException {
		// clz must have an accessible no-argument constructor, or the exception propagates to the
		// caller.
		Object instance = clz.newInstance();

		jsonObject.keys();

		Method methods[] = clz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			try {
				String name = methods[i].getName();
				if (name.startsWith("set")) {
					// A setter name maps to a JSON key by dropping "set" and lowercasing the next
					// letter, so setUserName reads key userName.
					String key = name.substring(3, 4).toLowerCase()+ name.substring(4);
					if (!jsonObject.isNull(key)) {
						Object value = jsonObject.get(key);
						if (value != null) {
							Class args[] = methods[i].getParameterTypes();
							// Parameter types that accept a Long, checked first, or an Integer get
							// the value's text parsed, so "42" and 42 both work. Any exception is
							// caught per method, so a bad value only logs and skips that one
							// setter.
							if (args != null && args.length == 1) {
								// one param only
								if (args[0].isAssignableFrom(Long.class)) {
									// long
									value = Long.parseLong(String.valueOf(value));
								} else if (args[0].isAssignableFrom(Integer.class)) {
									// int
									value = Integer.parseInt(String.valueOf(value));
								}

								methods[i].invoke(instance, new Object[] { value });
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e("ReflectionUtil", e);
			}
		}

		return instance;
	}

	/**
	 * Each public getter whose name starts with "get" supplies a pair. Its key is derived as in
	 * jsonToObject, and its value is String.valueOf of the result, URL-encoded as UTF-8. The Class
	 * returned by getClass is filtered out, and order follows getMethods, which Java does not
	 * specify.
	 */
	public static List objectToNameValuePairs(Object obj) {
		List list = new ArrayList();

		Method methods[] = obj.getClass().getMethods();

		// The try wraps the whole loop, so one throwing getter, including any get method that
		// takes parameters, ends the walk and returns the pairs gathered so far.
		try {
			for (int i = 0; i < methods.length; i++) {
				String name = methods[i].getName();
				if (name.startsWith("get")) {
					String key = name.substring(3, 4).toLowerCase()+ name.substring(4);
					Object value = methods[i].invoke(obj, new Object[0]);
					if (value != null && !(value instanceof Class)) list.add(new BasicNameValuePair(key,URLEncoder.encode(String.valueOf(value), "utf-8")));
				}
			}

		} catch (Exception e) {
			LogUtils.e("ReflectionUtil", e);
		}

		return list;
	}

	/**
	 * Builds the same pairs as a string ending in '&'; for example, getId returning 7 and getName
	 * returning "a b" give "id=7&name=a+b&", in unspecified order.
	 */
	public static String objectToQueryString(Object obj) {
		StringBuilder queryString = new StringBuilder("");

		Method methods[] = obj.getClass().getMethods();

		try {
			for (int i = 0; i < methods.length; i++) {
				String name = methods[i].getName();
				if (name.startsWith("get")) {
					String key = name.substring(3, 4).toLowerCase()+ name.substring(4);
					Object value = methods[i].invoke(obj, new Object[0]);
					if (value != null && !(value instanceof Class)) {
						queryString.append(key).append("=")
								.append(URLEncoder.encode(String.valueOf(value), "utf-8"))
								.append("&");
					}
				}
			}

		} catch (Exception e) {
			LogUtils.e("ReflectionUtil", e);
		}

		return queryString.toString();
	}	
}
