/*
 * Shows a page with a title bar, a collapsible text section and a WebView whose content comes from
 * the launching intent's "title", "url" and "text" extras. initview wires the buttons, reads the
 * extras, wraps the screen in a Gloading status holder and loads either the URL or the inline
 * HTML. A loading state is shown before each load and cleared when the WebView client reports the
 * page finished. Link clicks and resource requests are handed to the shared
 * WebViewCacheInterceptorInst singleton. onNewIntent swaps in the new intent and reruns initview,
 * so the same instance can show new content.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.billy.android.loading.Gloading
import com.pelnevex.musicassistant.uimodule.R

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

class CopyrightActivity : AppCompatActivity() {

    /**
     * Null until initview runs; the WebView callbacks read it with ?. and switch it from loading
     * to success.
     */
    var holder: Gloading.Holder?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_copyright)
        initview()
    }

    /**
     * Runs on create and again on each new intent, so every listener, setting and client here is
     * installed again each time.
     */
    private fun initview(){
        findViewById<ImageView>(R.id.backbtn).setOnClickListener { onBackPressed() }
        // The text section starts hidden on every call, even if it was expanded before a new
        // intent arrived.
        findViewById<TextView>(R.id.copyrightcontent).visibility= View.GONE
        findViewById<TextView>(R.id.copyrightzoomin).setOnClickListener {
            if (findViewById<TextView>(R.id.copyrightcontent).visibility==View.VISIBLE){
                findViewById<TextView>(R.id.copyrightcontent).visibility=View.GONE
                findViewById<TextView>(R.id.copyrightzoomin).setText(getString(R.string.copyrightzoom))
            }else{
                findViewById<TextView>(R.id.copyrightcontent).visibility=View.VISIBLE
                findViewById<TextView>(R.id.copyrightzoomin).setText(getString(R.string.copyrightin))
            }
        }
        // getIntent returns the intent last passed to setIntent, which is how onNewIntent's data
        // reaches this code.
        var intent=getIntent()
        var title=intent.getStringExtra("title")
        var url=intent.getStringExtra("url")
        var content=intent.getStringExtra("text")
        // With no "title" extra the page title keeps its current text.
        title?.let {
            findViewById<TextView>(R.id.pagetitle).text=it
        }
        // A new holder is made on each call and replaces the previous one that the callbacks would
        // use.
        holder=Gloading.getDefault().wrap(this)
        // A URL and inline text are handled in two independent blocks; if both extras are present,
        // this block runs first and the text block then starts a second load in the same WebView.
        if (url!=null){
            holder?.showLoading()
            findViewById<WebView>(R.id.webcontent).loadUrl (url)
            findViewById<WebView>(R.id.webcontent).settings?.apply {
                setAllowContentAccess(true)
                allowFileAccess=true
                setAppCacheEnabled(true)
                databaseEnabled=true
                domStorageEnabled=true
                loadsImagesAutomatically=true
                setSupportMultipleWindows(true)
                // File-URL access is turned off for JavaScript only on API 16 and later, where
                // these settings exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                }
                // From API 17, media can start playing without a user gesture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mediaPlaybackRequiresUserGesture = false
                }
                javaScriptCanOpenWindowsAutomatically=true
                // Render priority is set only below API 18.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setRenderPriority(WebSettings.RenderPriority.HIGH)
                }
                javaScriptEnabled=true

            }
            findViewById<WebView>(R.id.webcontent).webViewClient=WebViewClient()
            // Page navigation and resource requests go through the cache interceptor
            findViewById<WebView>(R.id.webcontent).webViewClient=object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    holder?.showLoadSuccess()
                    super.onPageFinished(view, url)


                }
                // This overload runs on API 21 and later; the String overload below serves older
                // devices.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest?
                ): Boolean {
                    // The interceptor loads the link into the same webcontent view, so navigation
                    // stays on this screen and goes through its cache.
                    WebViewCacheInterceptorInst.getInstance().loadUrl(
                        findViewById<WebView>(R.id.webcontent),
                        request?.getUrl().toString()
                    )
                    // Returning true tells the WebView not to load the URL itself, since the
                    // interceptor has already started the load.
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String?
                ): Boolean {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(findViewById(R.id.webcontent), url)
                    return true
                }

                // Whatever the interceptor returns is used as the resource; a null result lets the
                // WebView fetch the resource on its own.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request)
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    url: String?
                ): WebResourceResponse? {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                }


            }

        }
        // Inline HTML is loaded as text/html in UTF-8 with no history URL, using the same settings
        // and client as the URL case.
        if (content!=null){
            holder?.showLoading()
            findViewById<WebView>(R.id.webcontent).loadDataWithBaseURL("",content,"text/html","utf-8",null)
            findViewById<WebView>(R.id.webcontent).settings?.apply {
                setAllowContentAccess(true)
                allowFileAccess=true
                setAppCacheEnabled(true)
                databaseEnabled=true
                domStorageEnabled=true
                loadsImagesAutomatically=true
                setSupportMultipleWindows(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mediaPlaybackRequiresUserGesture = false
                }
                javaScriptCanOpenWindowsAutomatically=true
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setRenderPriority(WebSettings.RenderPriority.HIGH)
                }
                javaScriptEnabled=true

            }
            findViewById<WebView>(R.id.webcontent).webViewClient=WebViewClient()
            findViewById<WebView>(R.id.webcontent).webViewClient=object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                }

                // Loaded data also reports onPageFinished, which clears the loading state set just
                // above.
                override fun onPageFinished(view: WebView, url: String?) {
                    holder?.showLoadSuccess()
                    super.onPageFinished(view, url)


                }
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest?
                ): Boolean {
                    // Links clicked inside the inline HTML are loaded through the interceptor into
                    // the same view.
                    WebViewCacheInterceptorInst.getInstance().loadUrl(
                        findViewById<WebView>(R.id.webcontent),
                        request?.getUrl().toString()
                    )
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String?
                ): Boolean {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(findViewById(R.id.webcontent), url)
                    return true
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request)
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    url: String?
                ): WebResourceResponse? {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                }


            }

        }

    }
    /**
     * Needed when the activity is reused for a new request; without setIntent, initview would read
     * the old extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
        }
        // Rebuilds the screen from the new intent, which also resets the text section to hidden.
        initview()
    }
}
