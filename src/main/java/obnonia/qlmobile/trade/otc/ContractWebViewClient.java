/*
 * Loads every clicked link in the same WebView and returns true, so the link is not handed to
 * another app. The owner is not kept.
 */
package obnonia.qlmobile.trade.otc;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of an agreement in the screen's web view. */
class ContractWebViewClient extends WebViewClient {
	ContractWebViewClient(TradeOTCContractActivity owner) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
