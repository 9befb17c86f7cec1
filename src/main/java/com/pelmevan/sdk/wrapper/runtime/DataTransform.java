/*
 * transformSubmitData flattens the top-level members of one JSON object into string pairs, and
 * transformPayData picks the three order fields out of that map.
 */
package com.pelmevan.sdk.wrapper.runtime;

import com.pelmevan.msdk.api.DSOrderBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** Turns the page's JSON into SDK data; bad JSON gives an empty bean or map. */
public class DataTransform {
    public static DSOrderBean transformPayData(String data) {
        HashMap<String, String> map = transformSubmitData(data);
        DSOrderBean bean = new DSOrderBean();
        // A missing key gives null; for example, {"amount":"6"} leaves productName and extraData
        // null.
        bean.amount = map.get("amount");
        bean.productName = map.get("productName");
        bean.extraData = map.get("extraData");
        return bean;
    }

    public static HashMap<String, String> transformSubmitData(String data) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // A top level that is not an object, such as an array, fails here as well.
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers, booleans and nested objects into their text, so
                // {"amount":6} gives "6".
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
