/*
 * Shows an HTML fragment passed in the launching Intent inside a WebView, under a header whose
 * left view closes the screen and whose right view is hidden. onCreate builds the views and the
 * progress dialog first, then wires the back click, then loads the content. That order matters
 * because initData uses both the WebView and the dialog that initTitle creates. The WebViewClient
 * shows the dialog when a page starts loading and dismisses it when loading finishes.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;

public class ParPicTextDetailActivity extends BaseActivity{
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	private String html;
	private WebView mWebView;
	private MyProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.par_pic_text_activity);
		initTitle();
		setOnClickListener();
		initData(getIntent());
	}
 
	// 初始化title
	private void initTitle() {
		mProgressDialog = new MyProgressDialog(this);
		mWebView = (WebView) findViewById(R.id.par_picText_detail);
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setVisibility(View.GONE);
		mHeadTitle.setText("图文详情");
	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取传送的值
	private void initData(Intent intent) {
		String htm = intent.getStringExtra("html");
		// The extra is concatenated as it is, so a missing "html" extra puts the text "null"
		// inside the centered block.
		this.html =	"<div align=\"center\">"+htm+"<div>";
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// A wide viewport together with overview mode makes the page open zoomed out to fit the
		// screen width, and the built-in zoom controls let the user enlarge it.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
				}
			}

		});
	}
   
}
