/*
 * Creates and drives one WebView over the Unity activity, reporting its events to a named Unity
 * receiver. All adapters share one full-screen FrameLayout, which the first initialize call adds;
 * each adapter then adds its own WebView to it. Public methods may be called from any thread and
 * post their work to the UI thread, so initialize must come first. canGoBack and canGoForward
 * instead block the caller until the main looper returns a result. Default headers are sent once
 * by loadUrl; the web view client then sets the required flag so later navigations are reissued
 * through loadUrl with the headers again.
 */
package com.mellelia.jackpot.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class WebViewAdapter
{
    /**
     * Created on first use by callOnUiThread and shared by all instances.
     */
    private static Handler sUiHandler = null;
    /**
     * Shared container for every adapter's WebView; it is created once and never removed.
     */
    private static FrameLayout sLayout = null;

    /**
     * Set on the calling thread as soon as setup is posted, so a second initialize does nothing,
     * even with other arguments.
     */
    private boolean mIsInitialized = false;
    private String mReceiverName = null;
    /**
     * Set by the web view client when a load fails, and consumed by the next reload.
     */
    private String mFailingUrl = null;
    private WebView mWebView = null;
    private HashMap<String, String> mDefaultHeaders = null;
    /**
     * Counts only when headers are also non-empty; see isDefaultHeadersRequired.
     */
    private Boolean mDefaultHeadersRequired = false;

    @SuppressLint("NewApi")
    public void initialize(String receiverName, final boolean isCache)
    {
        if (!mIsInitialized)
        {
            // A null receiver name throws before any state changes.
            if (receiverName == null) 
                throw new IllegalArgumentException("receiverName");

            mReceiverName = receiverName;
            
            final Activity currentActivity = UnityPlayer.currentActivity;
            final WebViewAdapter adapter = this;
            
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the first adapter in the process creates and attaches the layout; later
                    // ones reuse it.
                    if (sLayout == null)
                    {
                        sLayout = new FrameLayout(currentActivity);
                        sLayout.setFocusable(true);
                        sLayout.setFocusableInTouchMode(true);
                        currentActivity.addContentView(sLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    mWebView = new WebView(currentActivity);
                    // A fully transparent background lets the game render behind the page.
                    mWebView.setBackgroundColor(0x00000000);
                    mWebView.setFocusable(true);
                    mWebView.setFocusableInTouchMode(true);
                    mWebView.setVerticalScrollbarOverlay(true);
                    mWebView.setHorizontalScrollbarOverlay(true);
                    sLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

                    mWebView.setLongClickable(false);
                    mWebView.setOnLongClickListener(new LongClickSuppressor());

                    mWebView.setWebChromeClient(new AdapterWebChromeClient(adapter));
                    mWebView.setWebViewClient(new AdapterWebViewClient(adapter));

                    WebSettings settings = mWebView.getSettings();

                    String userAgent = Config.userAgent();
                    String userAgentPrefix = Config.userAgentPrefix();
                    // Trims the default agent string to start at the prefix, then appends the
                    // configured text with no separator. For example, a default of "Base" without
                    // the prefix and userAgent "Game/2" give "BaseGame/2". A default of "Base
                    // Game/1" with prefix "Game/" gives "Game/1Game/2".
                    if ((userAgent != null) && (userAgentPrefix != null))
                    {
                        String oldUserAgent = settings.getUserAgentString();
                        int index = oldUserAgent.indexOf(Config.userAgentPrefix());

                        if (index >= 0)
                        {
                            oldUserAgent = oldUserAgent.substring(index);
                        }

                        oldUserAgent = oldUserAgent + userAgent;
                        settings.setUserAgentString(oldUserAgent);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        settings.setAllowUniversalAccessFromFileURLs(true);
                    }

                    settings.setSupportZoom(false);
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);

                    // With caching off, the cache is also cleared, disk files included, so no
                    // earlier content is reused.
                    if (isCache)
                    {
                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    }
                    else
                    {
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebView.clearCache(true);
                    }
                }
            });

            mIsInitialized = true;
        }
    }

    public void loadUrl(final String url)
    {
        if (url != null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mWebView != null)
                    {
                        // With non-empty headers, the required flag is cleared here, and
                        // onPageStarted sets it again. Later link clicks are then caught in
                        // shouldOverrideUrlLoading and loaded again through this method with the
                        // headers.
                        if ((mDefaultHeaders != null) && (mDefaultHeaders.isEmpty() == false))
                        {
                            // NOTE:
                            // Initial url need to be loaded with headers.
                            setDefaultHeadersRequired(false);
                            mWebView.loadUrl(url, mDefaultHeaders);
                        }
                        else
                        {
                            mWebView.loadUrl(url);
                        }
                    }
                }
            });
        }
    }

    /**
     * Blocks the caller until the main thread answers, so it must not be called from the main
     * thread. Any failure is logged and yields false.
     */
    public boolean canGoBack()
    {
        Callable<Boolean> callable = new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return (mWebView != null) && mWebView.canGoBack();
            }
        };

        boolean returnValue = false;

        try
        {
            returnValue = callOnUiThread(callable);
        }
        catch (CancellationException e)
        {
            log("error on canGoBack", e);
        }
        catch (ExecutionException e)
        {
            log("error on canGoBack", e);
        }
        catch (InterruptedException e)
        {
            log("error on canGoBack", e);
        }

        return returnValue;
    }

    /**
     * Works like canGoBack: it blocks the caller and returns false on failure or when no WebView
     * exists.
     */
    public boolean canGoForward()
    {
        Callable<Boolean> callable = new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return (mWebView != null) && mWebView.canGoForward();
            }
        };

        boolean returnValue = false;

        try
        {
            returnValue = callOnUiThread(callable);
        }
        catch (CancellationException e)
        {
            log("error on canGoForward", e);
        }
        catch (ExecutionException e)
        {
            log("error on canGoForward", e);
        }
        catch (InterruptedException e)
        {
            log("error on canGoForward", e);
        }

        return returnValue;
    }

    public void goBack()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    mWebView.goBack();
                }
            }
        });
    }

    public void goForward()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    mWebView.goForward();
                }
            }
        });
    }

    public void reload()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    // A load that failed earlier is cleared and retried through loadUrl, so
                    // default headers apply again. Otherwise the current page is simply reloaded.
                    if (mFailingUrl != null)
                    {
                        String url = mFailingUrl;
                        mFailingUrl = null;
                        loadUrl(url);
                    }
                    else
                    {
                        mWebView.reload();
                    }
                }
            }
        });
    }

    /**
     * Margins are in pixels. The new params replace the current ones, so the view keeps filling
     * the layout minus these margins.
     */
    public void setMargins(int left, int top, int right, int bottom)
    {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        params.setMargins(left, top, right, bottom);

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    mWebView.setLayoutParams(params);
                }
            }
        });
    }

    public void setVisibility(final boolean visibility)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    // Showing requests focus on the layout and then the WebView so key input
                    // reaches the page. Hiding uses GONE, so the view takes no layout space.
                    if (visibility)
                    {
                        mWebView.setVisibility(View.VISIBLE);
                        sLayout.requestFocus();
                        mWebView.requestFocus();
                    }
                    else
                    {
                        mWebView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Both settings switch together; true makes the page honour its viewport and start zoomed out
     * to fit its width.
     */
    public void setScaleToFit(final boolean scaleToFit)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mWebView != null)
                {
                    WebSettings settings = mWebView.getSettings();

                    settings.setLoadWithOverviewMode(scaleToFit);
                    settings.setUseWideViewPort(scaleToFit);
                }
            }
        });
    }

    /**
     * Runs the script as a javascript: URL. The web view client ignores such URLs, so no load
     * messages are sent. A null script is ignored.
     */
    public void evaluateJs(final String js)
    {
        if (js != null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mWebView != null)
                    {
                        mWebView.loadUrl("javascript:" + js);
                    }
                }
            });
        }
    }
    
    /**
     * Stored by reference; null or an empty map means pages load without extra headers.
     */
    public void setDefaultHeaders(HashMap<String, String> headers)
    {
        mDefaultHeaders = headers;
    }
    
    public void fireKeyDownEvent(final short keyCode)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    // Only a key-down event is sent, with the short code widened to an int key
                    // code.
                    mWebView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                }
            }
        });
    }
    
    public void clearCache()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mWebView != null)
                {
                    mWebView.clearCache(true);
                }
            }
        });
    }

    /**
     * Detaches the WebView, clears its clients so no further messages reach Unity, and destroys
     * it. After this, every method that needs the view does nothing. initialize will not build a
     * new one, because the initialized flag stays set.
     */
    public void destroy()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mWebView != null)
                {
                    sLayout.removeView(mWebView);

                    mWebView.stopLoading();
                    mWebView.setWebChromeClient(null);
                    mWebView.setWebViewClient(null);
                    mWebView.removeAllViews();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        mWebView.freeMemory();
                    }
                    mWebView.destroy();
                    mWebView = null;
                }
            }
        });
    }
    
    /**
     * For example, with the flag set but an empty header map, this returns false.
     */
    Boolean isDefaultHeadersRequired()
    {
        return mDefaultHeadersRequired && (mDefaultHeaders != null) && (mDefaultHeaders.isEmpty() == false);
    }
    
    void setDefaultHeadersRequired(Boolean required)
    {
        mDefaultHeadersRequired = required;
    }
    
    /**
     * Delivers to the receiver named in initialize; the client callbacks use this for load and
     * bridge events.
     */
    void sendMessage(String message, String parameters)
    {
        UnityPlayer.UnitySendMessage(mReceiverName, message, parameters);
    }
    
    void setFailingUrl(String failingUrl)
    {
        mFailingUrl = failingUrl;
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread; otherwise it
     * queues the task in call order.
     */
    void runOnUiThread(Runnable runnable)
    {
        Activity currentActivity = UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(runnable);
    }

    
    /**
     * The task is posted to a handler on the main looper, and get() blocks until it runs.
     * Exceptions from the callable arrive wrapped in ExecutionException.
     */
    private static <T> T callOnUiThread(Callable<T> callable) throws ExecutionException, CancellationException, InterruptedException
    {
        if (sUiHandler == null)
        {
            final Looper uilooper = Looper.getMainLooper();
            if (uilooper == null)
            {
                throw new CancellationException("MainLooper still not created");
            }
            sUiHandler = new Handler(uilooper);
        }

        FutureTask<T> task = new FutureTask<T>(callable);
        sUiHandler.post(task);
        return task.get();
    }    
    
    /**
     * Writes only after Config.enableDebugging has been called.
     */
    void log(String message)
    {
        if (Config.isDebug())
        {
            Log.d("WebViewAdapter", message);
        }
    }
    
    private void log(String message, Exception e)
    {
        if (Config.isDebug())
        {
            Log.d("WebViewAdapter", message, e);
        }
    }    
}
