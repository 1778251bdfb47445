// Stand-in for ShareSDK's share panel: shares to no platform; show() lists only the caller's own custom entries, each running its listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	private String title, titleUrl, text, imageUrl, url, site, siteUrl, installUrl;
	private ShareContentCustomizeCallback customizeCallback;
	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

	private static class CustomerLogo {
		Bitmap logo;
		String label;
		View.OnClickListener listener;
	}

	/**
	 * Empty here; no platform authorizes in this stub.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public ShareContentCustomizeCallback getCallback() {
		return customizeCallback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	/** 自定义的分享入口: shown in the panel with its logo and label, the listener runs on a tap. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
			View.OnClickListener listener) {
		CustomerLogo entry = new CustomerLogo();
		// disableLogo is ignored here; only the enabled logo is ever drawn.
		entry.logo = enableLogo;
		entry.label = label;
		entry.listener = listener;
		customerLogos.add(entry);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		// Stored only; with no platform to share to, onShare is never called here.
		this.customizeCallback = callback;
	}

	/** 打开分享面板. With no custom entries there is nothing to show. */
	public void show(Context context) {
		// Returns without any dialog, whereas ShareSDK's panel would still list its share
		// platforms.
		if (customerLogos.isEmpty()) {
			return;
		}
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("分享").setView(panel)
				.create();
		for (final CustomerLogo entry : customerLogos) {
			Button button = new Button(context);
			button.setText(entry.label);
			if (entry.logo != null) {
				BitmapDrawable icon = new BitmapDrawable(context.getResources(), entry.logo);
				button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (entry.listener != null) {
						entry.listener.onClick(v);
					}
				}
			});
			panel.addView(button);
		}
		dialog.show();
	}
}
