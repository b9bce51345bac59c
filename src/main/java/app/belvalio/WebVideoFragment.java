/*
 * Hosts a WebView that runs a web-based video call. onCreate and onCreateView publish the fragment
 * in the static instance field and build the WebView. onActivityCreated reads the "destination"
 * argument and gets the page URL from the SIP stack's utility object. It then configures the view,
 * routes page console output to the log and grants media permissions only to the page's own
 * origin. The page talks back through the JsInterface bridge: a hangup notice removes the fragment
 * after a delay, and other notices go to the core. Teardown destroys the WebView and tells the SIP
 * stack the video is gone.
 */
package app.belvalio;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lanmelio.jvoip.SipStack;

public final class WebVideoFragment extends Fragment
{
    /**
     * Set in onCreate and onCreateView, and cleared in onDestroy only when it still points at the
     * destroyed fragment.
     */
    public static WebVideoFragment instance = null;
    
    /**
     * Runs a script in the page by loading a "javascript:" URL; for example "hangup()" becomes
     * "javascript:hangup()". The call is posted to the WebView's thread, so true means it was
     * queued, not that the script ran.
     */
    public final boolean callWebphoneFunction(final String name)
    {
        boolean result = false;
        try
        {
            if (webView == null)
            {
            	Settings2.getInstance().log(2,"ERROR, call webphone function: "+name+"; webview is NULL",false);
            	return false;
            }

            if (name == null || name.length() < 1)
            {
                Settings2.getInstance().log(2,"ERROR, call webphone function, invalid function: "+name,false);
                return false;
            }
            
        	final String mUrl = "javascript:" + name;
        	Settings2.getInstance().log(2,"EVENT, call webphone function: "+mUrl,false);
        	
            webView.post(new Runnable()
            {
                public void run()
                {
                	try
                	{
                		webView.loadUrl(mUrl);
                	}
                	catch(Throwable tx)
                	{
                		Settings2.getInstance().logError(2, "gvideo call webphone function failed", tx);
                	}
                }
            });
            
            result = true;
        }
        catch(Throwable tx)
        {
        	Settings2.getInstance().logError(2, "gvideo MyJavaScriptInterface jstoandroidEvents", tx);
        }
        
        return result;
    }

    /**
     * Exposed to page scripts under the name AndroidWebphoneJsInterface; only the annotated
     * methods can be called from the page.
     */
    public final class JsInterface 
    {
    	@JavascriptInterface
        public void jstoandroidEvents(final String notification)
        {
        	try
        	{
                if (notification == null || notification.length() < 1)
                {
                	Settings2.getInstance().log(3,"[JsToAdroid] WARNING, invalid notification: "+notification,false);
                	return;
                }
                
                Settings2.getInstance().log(3,"[JsToAdroid] "+notification,false);
                
                // Notices containing "CDR," are also written at log level 1, in addition to the
                // level 3 entry above.
                if (notification.indexOf("CDR,") >= 0)
                	Settings2.getInstance().log(1,notification,false);

                // A hangup notice is not forwarded to the core. It only schedules removal of the
                // fragment 8 seconds later, and only if the fragment is still visible at that
                // moment.
                if (notification.indexOf("[HANGUP]_") >= 0)
                {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                      public void run() 
                      {
                    	  try
                    	  {
                    		  if (instance != null && instance.isVisible()) 
                    		  {
                    			  Settings2.getInstance().log(2,"EVENT, Gvideo remove fragment from timer",false);
                    			  getActivity().getSupportFragmentManager().beginTransaction().remove(WebVideoFragment.instance).commitAllowingStateLoss();    			                      			                  		  
                    		  }
                    	  }
                    	  catch(Throwable tx)
                    	  {
                    		  Settings2.getInstance().logError(2, "Gvideo remove fragment from timer", tx);
                    	  }
                      }
                    }, 8000);     
                    
                    return;
                }
                
                SipStack.GetObj().GetGUtilityObj();
                // hand any other notification to the core
                try
                {
                	// Any notice that is neither empty nor a hangup is passed to the core for
                	// handling.
                	Settings2.getInstance().processNotification(notification,false);
                }
                catch(Throwable tx)
                {
                	Settings2.getInstance().logError(2, "gutility jstoandroidEvents", tx);
                }
        	}    		
        	catch(Throwable tx)
        	{
        		Settings2.getInstance().logError(2, "gvideo MyJavaScriptInterface jstoandroidEvents", tx);
        	}
        }
    	
    	@JavascriptInterface
        public void jstoandroidPutToDebugLog(String severity,final String notification)
        {
        	try
        	{
                if (notification == null || notification.length() < 1)
            		return;
                
                // Severity must be exactly one character, so "0" to "9" are accepted. A non-digit
                // makes Integer.valueOf throw, and that is caught and logged below.
                if (severity == null || severity.length() != 1)
                	return;
                
                int severityN = Integer.valueOf(severity);
                if (severityN < 0) severityN = 3;
                
                Settings2.getInstance().log(severityN,notification+"; [PTDBG]",false);
                
        	}    		
        	catch(Throwable tx)
        	{
        		Settings2.getInstance().logError(2, "gvideo MyJavaScriptInterface jstoandroidEvents", tx);
        	}
        }    	
    }	
	    
    public String destination = "";
    public String webphoneUrl = "";
    public WebView webView = null;
    public SipStack sipStack = null;
    @Override
    @JavascriptInterface
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        try
        {
            // onCreateView runs before this callback in the fragment lifecycle, so webView already
            // exists here unless creating it failed. In that case the calls below throw, and the
            // catch at the end logs the error.
            super.onActivityCreated(savedInstanceState);            

    		Settings2.getInstance().log(5,"EVENT, gvideo started",false);
    		
    		Bundle inArguments = getArguments();

            if (inArguments != null)
            {
            	// Missing arguments or a missing key leave destination empty; that empty value is
            	// still passed to sendVideoCommand.
            	destination = inArguments.getString("destination","");
            }

            webphoneUrl = SipStack.GetObj().GetGUtilityObj().sendVideoCommand(destination);
            
            Settings2.getInstance().log(2,"EVENT, AjVoip SDK Initiate WebRTC video call to: "+destination,false);
            Settings2.getInstance().log(4,"EVENT, AjVoip SDK Initiate WebRTC video call with webphone url: "+webphoneUrl,false);
            
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);   
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Media may start without a tap, so the call can begin playing as soon as the page
            // loads.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setSupportMultipleWindows(true);
            
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) 
                {
                	if (consoleMessage == null) return false;
                	
                	try
                	{
                		String message = "";
                		if (consoleMessage.message() != null)
                			message = consoleMessage.message();
                		String sourceId = "";
                		if (consoleMessage.sourceId() != null)
                			sourceId = consoleMessage.sourceId();
                		int lineNumber = consoleMessage.lineNumber();
                		ConsoleMessage.MessageLevel logLevel = consoleMessage.messageLevel();
                		
                		// Only the last path segment of the script URL is kept; for example
                		// ".../js/app.js" is logged as "app.js".
                		if (sourceId != null)
                		{
                			int pos = sourceId.lastIndexOf("/");
                			if (pos > 0) sourceId = sourceId.substring(pos+1);
                		}
                		
                		if (logLevel.equals(ConsoleMessage.MessageLevel.ERROR))
                			Settings2.getInstance().log(5,"ERROR, "+message+"; line: "+Integer.toString(lineNumber)+"; sourceId: "+sourceId+"; [RTCONSOLE]",false);
                		else
                			Settings2.getInstance().log(5,"EVENT, "+message+"; line: "+Integer.toString(lineNumber)+"; sourceId: "+sourceId+"; [RTCONSOLE]",false);
                		                		
                		// Returning true marks the message as handled after it has been logged.
                		return true;      		
                	}
                	catch(Throwable tx)
                	{
                		Settings2.getInstance().logError(2, "gvideo onConsoleMessage", tx);
                		return false;
                	}                	
                 }

                  @Override
                  public void onPermissionRequest(PermissionRequest request) 
                  {
                	  try
                	  {
                		  // Only a request from the page's own origin is granted, on the UI
                		  // thread, with every resource it asked for; any other origin is denied
                		  // and logged.
                		  if (isWebphoneOrigin(request.getOrigin()))
                		  {
                			  getActivity().runOnUiThread(new PermissionGrantRunnable(request));
                		  }
                		  else
                		  {
                			  Settings2.getInstance().log(2,"WARNING, gvideo permission request denied for origin: "+request.getOrigin(),false);
                			  request.deny();
                		  }
                	  }
                	  catch(Throwable tx)
                	  {
                		  Settings2.getInstance().logError(2, "gvideo onPermissionRequest", tx);
                	  }                	  
                  }
            });
            
            if (webphoneUrl != null && webphoneUrl.length() > 0)
            {
            	if (webphoneUrl.indexOf("http:") != 0 && webphoneUrl.indexOf("https:") != 0)
            		webphoneUrl = "https://"+webphoneUrl;
            	
            	Settings2.getInstance().log(4,"EVENT, gvideo load url (GET): "+webphoneUrl,false);
            	
            	webView.loadUrl(webphoneUrl);
            }
            
    		Settings2.getInstance().log(4,"EVENT, gvideo Javascript interface added",false);            
            webView.addJavascriptInterface(new JsInterface(), "AndroidWebphoneJsInterface");
            
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(2,"gvideo oncreate", tx);
        }
    }

    private boolean isWebphoneOrigin(Uri origin)
    {
        // A null origin or an empty page URL never matches, so the permission request is denied.
        if (origin == null || webphoneUrl == null || webphoneUrl.length() < 1) return false;
        Uri expected = Uri.parse(webphoneUrl);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(expected.getScheme())
            && origin.getHost() != null && origin.getHost().equalsIgnoreCase(expected.getHost())
            && effectivePort(origin) == effectivePort(expected);
    }

    /**
     * An explicit port wins; otherwise https gives 443, http gives 80 and any other scheme gives
     * -1.
     */
    private static int effectivePort(Uri uri)
    {
        int port = uri.getPort();
        if (port >= 0) return port;
        if ("https".equalsIgnoreCase(uri.getScheme())) return 443;
        if ("http".equalsIgnoreCase(uri.getScheme())) return 80;
        return -1;
    }

    // create new web video fragment
    public WebVideoFragment() 
	{
		Handler mHandler = new Handler();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // saves this fragment instance
        instance = this;
        
        Settings2.getInstance().log(5,"EVENT, gvideo created",false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        try
        {
            super.onConfigurationChanged(newConfig);
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(2,"gvideo onConfigurationChanged", tx);
        }
    }

    public LinearLayout rootLayout = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = null;
        
        try
        {
            Settings2.getInstance().log(3,"EVENT, gvideo onCreateView",false);

            instance = this;

            // A full-size LinearLayout holds only the WebView, which fills it. rootLayout keeps a
            // reference so onDestroy can detach the view.
            LinearLayout myLayout = new LinearLayout(getActivity());
    		webView = new WebView(getActivity());  
    		myLayout.setLayoutParams(new FrameLayout.LayoutParams(
    				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		webView.setLayoutParams(params);
    		webView.setScrollContainer(false);
    		myLayout.addView(webView);
     		
            rootView = myLayout;
            rootLayout = myLayout;
            
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(3,"phone onCreateView", tx);
            // Returning null on failure leaves the fragment without a view.
            rootView = null;
        }

        return rootView;
    }

    // destroy the fragment and tell the stack that the video was removed
    @Override
    public void onDestroy() 
    {
        try
        {
            super.onDestroy();
            // Cleared only when it still refers to this fragment, so a newer instance that was
            // already published is kept.
            if (instance == this)
                instance = null;
            if (webView != null)
            {
                // The WebView stops loading and is removed from its parent before destroy, then
                // dropped so later calls see null.
                webView.stopLoading();
                if (rootLayout != null) rootLayout.removeView(webView);
                webView.destroy();
                webView = null;
            }
            // The SIP stack is told the video was removed, as it also is in onStop, so it may hear
            // this twice for one fragment.
            if (sipStack != null)
            {
                sipStack.OnVideoRemoved(this);
            }
            Settings2.getInstance().log(5,"EVENT, gvideo destroyed",false);
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(2,"gvideo destroy", tx);
        }
    }

    @Override
    public void onPause() 
    {
        try
        {
            super.onPause();
            Settings2.getInstance().log(5,"EVENT, gvideo paused",false);
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(2,"gvideo pause", tx);
        }
    }

    @Override
    public void onResume() 
    {
        try
        {
            super.onResume();
            Settings2.getInstance().log(5,"EVENT, gvideo resumed",false);
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(2,"gvideo resume", tx);
        }
    }

	@Override
    public void onStop()
    {
        try
        {
            super.onStop();
            if (sipStack != null)
            {
                sipStack.OnVideoRemoved(this);
            }
            Settings2.getInstance().log(5,"EVENT, gvideo stopped",false);
        }
        catch (Throwable tx)
        {
            Settings2.getInstance().logError(2,"gvideo stop", tx);
        }
    }
}
