/*
 * Full-screen web page showing a fixed ads address. onCreate relies on the base class running
 * initViews first, which finds the WebView; only then does it apply settings, attach the clients
 * and start loading. A progress listener hides the loading bar when a load finishes and shows it
 * again when a later load starts.
 */
package com.gardatra.mobile9yin.app;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gardatra.mobile9yin.R;

public class AdsActivity extends BaseActivity {
  
  private final String URL = "http://ads.game.example/web3/txb/index.html";
  
  private WebView webView;

  private ProgressBar loadingProgressBar;
  
  private boolean hasLoadedOnce;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    
    // Must follow super.onCreate; before that, webView is still null.
    setWebViewSettings();
    setListeners();
    
    loadPage();
  }
  
  @Override
  protected void initViews() {
    setContentView(R.layout.ads_layout);
    super.initViews();
    
    webView = (WebView) findViewById(R.id.webView);
    loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
    
    getTitleLayout().setBackgroundResource(R.drawable.actionbar_bg);
  }
  
  private void setWebViewSettings() {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
  }
  
  private void setListeners() {
    webView.setWebViewClient(new WebViewClient() {
      // Each link is loaded inside this same WebView instead of being handed to another app, so
      // navigation stays on this screen.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The flag makes each switch happen once per load. For example, a first load reporting 40
        // and then 100 hides the bar and sets the flag; a later link reporting 20 shows the bar
        // and clears the flag; a following 70 changes nothing.
        if (newProgress == 100) {
          if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.INVISIBLE);
          }
          hasLoadedOnce = true;
        } else if (newProgress < 100 && hasLoadedOnce) {
          if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
          }
          hasLoadedOnce = false;
        }
      }
    });
  }
  
  private void loadPage() {
    webView.loadUrl(URL);
  }
}
