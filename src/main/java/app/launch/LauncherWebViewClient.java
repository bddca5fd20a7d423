package app.launch;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.log.Logger;
import app.log.ResourceHelper;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.launcher.view.LauncherWebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Iterator;

public class LauncherWebViewClient extends WebViewClient{

	public final LauncherWebView webView;
	
	public LauncherWebViewClient(LauncherWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
		Logger.i(RequestBuilder.decode(""),new StringBuilder().insert(0, DisplayStyle.xorChars("")).append(url).toString());
		
		if(!LauncherWebView.isInitialLoad(webView)){
			return;
		}
		
		LauncherServiceListener serviceListener = LauncherManager.getServiceListener();
		
		if(serviceListener != null){
			CallQuestServiceInfo serviceInfo = new CallQuestServiceInfo();
			
			Logger.i(RequestBuilder.decode(""),new StringBuilder().insert(0, DisplayStyle.xorChars("")).append(LauncherWebView.isBackgroundLaunch(webView)).toString());
			
			if(LauncherWebView.isBackgroundLaunch(webView)){
				serviceInfo.setServiceCode(3000);
			}else{
				serviceInfo.setServiceCode(1000);
			}			
			
			serviceListener.onService(serviceInfo);
		}
		
		ErrorDialogBuilder ib = new ErrorDialogBuilder(webView);
		
		if(StringUtils.isBlank(LauncherWebView.getMessage(webView))){
			ib.setMessage(RequestBuilder.decode(""));
		}else{
			ib.setMessage(LauncherWebView.getMessage(webView));
		}		
		
		ib.setTitle(DisplayStyle.xorChars(""));
		
		new ErrorDialog(webView, ib, LauncherWebView.getLaunchIntent(webView)).start();
		
		LauncherWebView.setInitialLoad(webView, false);
    	
		super.onPageFinished(view, url);
	}
	
	// True only for the two accepted protocols when the path holds none of the excluded parts
	private boolean isAllowedUrl(String url) {
    	String[] excluded = {
    			DisplayStyle.xorChars(""), RequestBuilder.decode(""),
    			DisplayStyle.xorChars(""), RequestBuilder.decode(""),
    			DisplayStyle.xorChars(""), RequestBuilder.decode(""),
    			DisplayStyle.xorChars(""), RequestBuilder.decode(""),
    			DisplayStyle.xorChars(""), RequestBuilder.decode(""),
    			DisplayStyle.xorChars(""), RequestBuilder.decode(""),
    			DisplayStyle.xorChars("")
		    };
    	
    	try {			
			URL baseUrl = new URL(url);
			String protocol = baseUrl.getProtocol();
			String file = baseUrl.getFile();
			
			Logger.d(RequestBuilder.decode(""),new StringBuilder().insert(0, DisplayStyle.xorChars("")).append(protocol).append(RequestBuilder.decode("")).append(file).toString());
			
			if(protocol.equals(DisplayStyle.xorChars(""))|| protocol.equals(RequestBuilder.decode(""))){
				return checkAllowedFile(file, excluded);
			}
			
			return false;
			
		} catch (MalformedURLException e) {
			Logger.d(DisplayStyle.xorChars(""), RequestBuilder.decode("")); 
		}
    	
    	return false;
	}
	
	private boolean checkAllowedFile(String file, String[] excluded) {
	      
        if (file == null || file.length() == 0) {
            return true;
        }
        
        Iterator<String> i = Arrays.asList(excluded).iterator();

        while(i.hasNext()) {
            String type = i.next();
            if (file.contains(type)) {  
              return false;
            }
        }
        
        return true;
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Logger.d(DisplayStyle.xorChars(""),new StringBuilder().insert(0, RequestBuilder.decode("")).append(url).toString());
    	    	
		if(url == null){
			return false;
		}
		
		if(isAllowedUrl(url)){
			view.loadUrl(url);
			return true;
		}
		
		if(url.startsWith(DisplayStyle.xorChars("")) || url.startsWith(RequestBuilder.decode("")) 
				|| url.startsWith(DisplayStyle.xorChars("")) || url.startsWith(RequestBuilder.decode(""))){
			
			if(url.trim().equals(DisplayStyle.xorChars(""))){
				Intent i = new Intent(RequestBuilder.decode(""));
	    		i.setType(DisplayStyle.xorChars(""));						    		
	    		webView.startActivity(i);
	    		
	    		return true;
			}
			
			Intent i = new Intent(RequestBuilder.decode(""), Uri.parse(url));
    		i.addCategory(DisplayStyle.xorChars(""));							    										    					
    		i.putExtra(RequestBuilder.decode(""),webView.getPackageName());
    		
    		try {
    			webView.startActivity(i);    					
			} catch (Exception e) {
				Toast.makeText(webView.getApplicationContext(), ResourceHelper.getIdentifier(
						webView.getApplicationContext(), 
						DisplayStyle.xorChars(""), RequestBuilder.decode("")),
						Toast.LENGTH_SHORT).show();
				
				Logger.printStackTrace(e);
			}									    		
    		
    		return true;
		}
		
		if(url.startsWith(DisplayStyle.xorChars("")) || url.startsWith(RequestBuilder.decode(""))){
			String mimeType = URLConnection.guessContentTypeFromName(url);
			
			Intent i = new Intent(DisplayStyle.xorChars(""));				
			
			try{
				i.setDataAndType(Uri.parse(url), mimeType);
				webView.startActivity(i);
			}catch(Exception e){				
				view.loadUrl(url);
			}			
			
			return true;
		}
		
		Intent i = new Intent(RequestBuilder.decode(""), Uri.parse(url));									    		    					
		
		try {
			webView.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(webView.getApplicationContext(), ResourceHelper.getIdentifier(
					webView.getApplicationContext(), 
					DisplayStyle.xorChars(""), RequestBuilder.decode("")),
					Toast.LENGTH_SHORT).show();
			
			Logger.printStackTrace(e);
		}									    		
		
		
        return true;
    }
	
	// Hands the failing address over to an external activity
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){				
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		Intent i = new Intent(DisplayStyle.xorChars(""), Uri.parse(failingUrl));						    					
		i.addCategory(RequestBuilder.decode(""));							
		i.putExtra(DisplayStyle.xorChars(""),webView.getPackageName());									    				
		webView.startActivity(i);
		
		return;
	}	
	
	// Only the page itself is handed over, and only here: the base class would hand it over once more through the legacy callback
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
		if (!request.isForMainFrame()) return;
		
		Intent i = new Intent(RequestBuilder.decode(""), request.getUrl());						    					
		i.addCategory(DisplayStyle.xorChars(""));							
		i.putExtra(RequestBuilder.decode(""),webView.getPackageName());									    				
		webView.startActivity(i);
		
		return;
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
		
		Intent i = new Intent(DisplayStyle.xorChars(""), Uri.parse(error.getUrl()));						    					
		i.addCategory(RequestBuilder.decode(""));							
		i.putExtra(DisplayStyle.xorChars(""),webView.getPackageName());									    				
		webView.startActivity(i);
		
		return;
	}	
}
