package app.launch;

import android.webkit.WebChromeClient;

/**
 * Web chrome client of the VDP panel's WebView.
 */
public class ChromeClient extends WebChromeClient {
}
