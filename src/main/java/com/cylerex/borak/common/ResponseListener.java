/*
 * Callback that hands a JSON object result to its implementer.
 */
package com.cylerex.borak.common;

import org.json.JSONObject;

public interface ResponseListener {
    void response(JSONObject result);

}
