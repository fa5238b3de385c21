// Stands in for the outside library ShareSDK (cn.sharesdk.framework): SDK set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Nothing to set up: sharing goes through the system share sheet (see OnekeyShare). */
	public static void initSDK(Context context) {
	}
}
