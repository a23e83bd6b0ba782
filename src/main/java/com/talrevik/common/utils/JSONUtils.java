/*
 * Reads a server answer into RCResp: the code field, and the data field converted with Gson to the
 * given class.
 */
package com.talrevik.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrevik.user.bean.RCResp;

public class JSONUtils {

    /**
     * Parses a {"code":..,"data":..} answer, with data read as the given class.
     */
    @SuppressWarnings("unchecked")
    public static <T> RCResp<T> getJsonToGoogleBeanV2(String json, Class<?> cls) {
        // Malformed JSON, or a top level that is not an object, throws here.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        RCResp<T> resp = new RCResp<T>();
        // A missing code becomes -1; {"code":0,"data":null} gives code 0 and leaves data unset.
        resp.setCode(object.has("code") ? object.get("code").getAsInt() : -1);
        JsonElement data = object.get("data");
        if (data != null && !data.isJsonNull()) {
            resp.setData((T) new Gson().fromJson(data, cls));
        }
        return resp;
    }
}
