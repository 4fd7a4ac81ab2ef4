// Stand-in for Alipay's PayTask (com.alipay.sdk.app): no payment is made here, every order comes back unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * Pays orderInfo. No Alipay is reachable, so the answer is resultStatus "6001" (the user left
     * without paying), unless a test has set another with setTestAnswer.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = testAnswer;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }

    /** Test use only: the map payV2 answers from now on; null restores the unpaid answer. */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer == null ? null : new HashMap<>(answer);
    }
}
