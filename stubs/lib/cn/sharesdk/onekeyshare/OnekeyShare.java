// Stands in for the outside library ShareSDK OnekeyShare (cn.sharesdk.onekeyshare): the share panel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Shares title, text and url as plain text through the system share sheet. Options that only
 * mean something to ShareSDK's own platforms (SSO, silent mode, hidden platforms, title url, image,
 * comment, site) are accepted without effect.
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void addHiddenPlatform(String platform) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
