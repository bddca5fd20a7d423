package app.launch;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.Logger;

import com.pririra.launcher.visualars.VDPLayout;

/**
 * WebViewClient of the VDP panel: a link followed in the panel opens in an external activity, once per loaded
 * page (the panel stays pending until its next loadUrl).
 */
public class VdpWebViewClient extends WebViewClient {
    public final VDPLayout layout;

    public VdpWebViewClient(final VDPLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (VDPLayout.isPending(layout)) {
            return true;
        }
        VDPLayout.setPending(layout, true);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            VDPLayout.contextOf(layout).startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return true;
    }
}
