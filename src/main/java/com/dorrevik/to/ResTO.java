/*
 * Parses a reply body into an error code, an optional message and a list of items. Each item is a
 * ResTO that holds only its raw JSON object.
 */
package com.dorrevik.to;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK服务器的应答. 成功: {"code":0, "items":[{...}]} (没有msg; code可省略); 出错: 带msg或code大于0,
 * 如 {"code":1, "msg":"..."}. 每个item保留自己的JSON供列表显示.
 */
public class ResTO {
	public int errorCode;
	public String errorMessage;
	public JSONObject json;
	public List<ResTO> items = new ArrayList<ResTO>();

	public List<ResTO> getItems() {
		return items;
	}

	public static ResTO parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		ResTO to = new ResTO();
		// A missing or non-numeric code becomes 0.
		to.errorCode = json.optInt("code", 0);
		// An explicit JSON null leaves errorMessage null, as if msg were absent.
		if (json.has("msg") && !json.isNull("msg")) {
			to.errorMessage = json.getString("msg");
		}
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ResTO item = new ResTO();
				// getJSONObject throws if an element is not an object, which fails the whole
				// parse.
				item.json = array.getJSONObject(i);
				to.items.add(item);
			}
		}
		return to;
	}
}
