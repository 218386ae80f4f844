/*
 * Holds the parameters of an ad request and renders them as a JSON string, where a non-null json
 * field is returned as is and otherwise the upId and adCount fields are serialized.
 */
package com.xiaomi.ad.common.a;

import org.json.JSONObject;

/**
 * 请求参数。<br/>
 */
public class AdRequestParams {
    public static final String AD_COUNT = "adCount";
    public static final String UP_ID = "upId";
    private JSONObject json;
    public int adCount = 1;

    public String upId;

    /**
     * For : 1.See the public fields content.<br/>
     */
    @Override
    public String toString() {
        if (json != null) {
            return json.toString();
        }

        // Returns null only when building or filling the JSON object throws.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(UP_ID, upId);
            object.put(AD_COUNT, adCount);
            return object.toString();

        } catch (Exception e) {
            // ignore
        }

        return null;
    }
}
