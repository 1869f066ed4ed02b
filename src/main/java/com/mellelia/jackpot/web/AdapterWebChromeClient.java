/*
 * Bridges page JavaScript to the host app. Console output goes to the adapter's debug log. An
 * alert() whose text starts with the configured plugin scheme, on a page whose URL passes the
 * allow-list, is URL-decoded and passed to the Unity receiver as HandleReceiveMessage. Every other
 * alert gets the WebView's default handling.
 */
package com.mellelia.jackpot.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class AdapterWebChromeClient extends WebChromeClient
{
    private WebViewAdapter mAdapter;
    
    private static final String kMessageReceiveMessage  = "HandleReceiveMessage";
    
    
    public AdapterWebChromeClient(WebViewAdapter adapter)
    {
        mAdapter = adapter;
    }
    
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // Returning true marks the console message as handled, so it is reported only through the
        // adapter's log.
        mAdapter.log(consoleMessage.message());

        return true;
    }
    
    /**
     * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
    {
        boolean returnValue = true;
        
        String pluginScheme = Config.pluginScheme();
        
        // Any one of these four conditions rejects the alert, and returning false lets the WebView
        // show it normally.
        if ((pluginScheme == null) || (pluginScheme.length() <= 0) || (!message.startsWith(pluginScheme)) || (!Config.isAllowedUrl(url))) 
        {
            returnValue = false;
        }
        else
        {
            // With scheme "app:" and message "app:a%20b", this leaves "a%20b", which decodes to "a
            // b".
            String request = message.substring(pluginScheme.length());
            
            boolean isDecoded = false;
            String decoded = null;
            try
            {
                decoded = URLDecoder.decode(request, "utf-8");
                isDecoded = true;
            }
            catch (UnsupportedEncodingException exception)
            {
                mAdapter.log("unsupported encoding format: " + request);
                mAdapter.log(exception.getMessage());
            }
            finally
            {
                if (isDecoded && (decoded != null) && (mAdapter != null)) 
                {
                    mAdapter.sendMessage(kMessageReceiveMessage, decoded);
                }
                
                // Confirming the JsResult dismisses the alert without showing it, so the page's
                // blocked alert() call returns.
                result.confirm();

                // any other decoding error is swallowed; the alert is always consumed
                return returnValue;
            }            
        }
        
        return returnValue;
    }

}
