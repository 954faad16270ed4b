// Stand-in for the maker's bridge to org.json, which the org.json artifact does not hold: hands on
// to org.json's own map constructor.
package org.json;

import java.util.Map;

public class JSONBridge {

	public static JSONObject toJsonObject(Map<String, Object> map) {
		return new JSONObject(map);
	}

}
