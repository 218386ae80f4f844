/*
 * AdRequestParams.toString must give JSON with upId before adCount. Every AdError must survive
 * value and fromValue, and a code that no constant has must map to ERROR_UNKNOWN.
 */
package com.xiaomi.ad.common;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ad.common.a.AdRequestParams;
import com.xiaomi.ad.common.pojo.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRequestParamsTest {
    @Test
    public void requestIsJsonOfPositionAndCount() {
        AdRequestParams params = new AdRequestParams();
        params.upId = "position";
        params.adCount = 2;
        assertEquals("{\"upId\":\"position\",\"adCount\":2}", params.toString());
    }

    @Test
    public void errorCodesRoundTripAndUnknownCodesAreUnknown() {
        for (AdError error : AdError.values()) {
            assertEquals(error, AdError.fromValue(error.value()));
        }
        // No AdError constant is expected to carry the code 9.
        assertEquals(AdError.ERROR_UNKNOWN, AdError.fromValue(9));
    }
}
