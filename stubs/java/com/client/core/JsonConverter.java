/* Stand-in for the client-core library's JsonConverter: parses a DataNode's text as a JSON object. */
package com.client.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    private JsonConverter() {
    }

    /** The node's text as a JSON object, or null when there is no node or its text is not a JSON object. */
    public static JSONObject toJsonObject(DataNode node) {
        if (node == null || node.getText() == null) {
            return null;
        }
        try {
            return new JSONObject(node.getText());
        } catch (JSONException e) {
            return null;
        }
    }
}
