/*
 * Converts a DataNode to org.json, either directly through JsonConverter or into a map. The map
 * links each top-level key to String.valueOf of its value, so nested objects and arrays become
 * their JSON text.
 */
package com.solvano.xiaoyou.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.client.core.DataNode;
import com.client.core.JsonConverter;

public class JsonUtils {
	public static JSONObject toJsonObject(DataNode json) {
		return JsonConverter.toJsonObject(json);
	}
	
	public static Map toStringMap(DataNode json) {
		
		JSONObject jsonObject = JsonConverter.toJsonObject(json);
		HashMap hashmap = new HashMap();
		// A JSONException silently ends the loop and returns the keys collected so far; a null
		// conversion yields an empty map.
		try {
			if (jsonObject != null) {
				for (Iterator iterator = jsonObject.keys(); iterator
						.hasNext();) {
					String key = (String) iterator.next();
					hashmap.put(key, String.valueOf(jsonObject.get(key)));
				}
			}
		} catch (JSONException e) {
			
		}
		return hashmap;
	}
}
