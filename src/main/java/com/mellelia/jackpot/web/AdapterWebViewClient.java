package com.mellelia.jackpot.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdapterWebViewClient extends WebViewClient
{
    private WebViewAdapter mAdapter;

    private static final String kMessageStartLoad   = "HandleStartLoad";
    private static final String kMessageSuccessLoad = "HandleSuccessLoad";
    private static final String kMessageFailureLoad = "HandleFailureLoad";

    public AdapterWebViewClient(WebViewAdapter adapter)
    {
        mAdapter = adapter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean overrideLoading = false;

        if (url.startsWith("javascript:") == false)
        {
            if (Config.isAllowedUrl(url) == false)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Context ctx = view.getContext();
                
                if (ctx != null)
                {
                    try
                    {
                        ctx.startActivity(intent);
                    }
                    catch (ActivityNotFoundException exception)
                    {
                        mAdapter.log(exception.getMessage());
                    }
                }
                
                overrideLoading = true;
            }
            else if (mAdapter.isDefaultHeadersRequired())
            {
                // NOTE:
                // To set DefaultHeaders, call loadUrl method with DefaultHeaders if isDefaultHeadersRequired is true.
                // if isDefaultHeadersRequired is true, this means that DefaultHeaders need to be set for the page load request.
                mAdapter.loadUrl(url);
                
                overrideLoading = true;
            }
        }

        return overrideLoading;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        
        if (url.startsWith("javascript:") == false) 
        {
            // NOTE:
            // set true to isDefaultHeadersRequired and the pages subsequent to first page need to be loaded with DefaultHeaders.
            mAdapter.setDefaultHeadersRequired(true);

            mAdapter.sendMessage(kMessageStartLoad, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        if (url.startsWith("javascript:") == false) 
        {
            // NOTE:
            // set true to isDefaultHeadersRequired and the pages subsequent to first page need to be loaded with DefaultHeaders.
            mAdapter.setDefaultHeadersRequired(true);
            
            String pluginScript = Config.pluginScript();

            if (mAdapter != null)
            {
                if ((pluginScript != null) && (pluginScript.length() > 0))
                {
                    mAdapter.evaluateJs(pluginScript);
                }

                mAdapter.sendMessage(kMessageSuccessLoad, url);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (failingUrl.startsWith("javascript:") == false) 
        {
            if (mAdapter != null)
            {
                // NOTE:
                // set true to isDefaultHeadersRequired and the pages subsequent to first page need to be loaded with DefaultHeaders.
                mAdapter.setDefaultHeadersRequired(true);
                
                // NOTE:
                // Some reason loading error occurred, it will be needed to reload to the error page.
                mAdapter.setFailingUrl(failingUrl);
                
                mAdapter.sendMessage(kMessageFailureLoad, failingUrl);
            }
        }
    }
}
