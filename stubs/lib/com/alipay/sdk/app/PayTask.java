// Stands in for Alipay's SDK (com.alipay.sdk.app.PayTask). It never pays: every payment answers
// resultStatus "6001" (cancelled by the user) unless a test sets the next answer first.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static final String DEFAULT_STATUS = "6001";
	private static String nextResultStatus = DEFAULT_STATUS;

	public PayTask(Activity activity) {
	}

	/** Sets the resultStatus of the next payment only (e.g. "9000" for paid). */
	public static synchronized void setNextResultStatus(String status) {
		nextResultStatus = status;
	}

	private static synchronized String takeResultStatus() {
		String status = nextResultStatus;
		nextResultStatus = DEFAULT_STATUS;
		return status;
	}

	/** Answers the order without paying anything; orderInfo is only echoed back. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		String status = takeResultStatus();
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		// There is no memo key, unlike Alipay's result map, so get("memo") gives null here.
		result.put("result", "9000".equals(status) ? orderInfo : "");
		return result;
	}
}
