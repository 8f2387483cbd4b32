/*
 * Shows a page in a WebView, chosen by intent extras: "url" is loaded as a web address, "text" as
 * an HTML string, and an optional "title" fills the header. Each branch applies the same settings.
 * Each also installs a client that sends link clicks and resource requests through the
 * WebViewCacheInterceptorInst singleton. When a page finishes, the Gloading holder created in
 * onCreate is told the load succeeded. If both extras are present, both branches run in order: the
 * HTML is loaded last, and its client replaces the first one.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.billy.android.loading.Gloading
import com.pelnevex.musicassistant.uimodule.R
import kotlinx.android.synthetic.main.activity_webview.*

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

class WebviewActivity : Activity() {
    /**
     * Assigned in onCreate before either load begins; the ?. in onPageFinished skips the call
     * while it is still null.
     */
    var holder: Gloading.Holder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // The header back button acts exactly like the system back key.
        backbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        val data = intent.getStringExtra("text")
        // Without a "title" extra the header keeps whatever text the layout gives it.
        if (title != null) {
            pagetitle.text = title
        }
        // Wraps this activity so each client's onPageFinished can report success through
        // showLoadSuccess.
        holder = Gloading.getDefault().wrap(this@WebviewActivity)
        if (url != null) {
            webcontent.loadUrl(url)
            var webSettings = webcontent.settings
            if (webSettings != null) {
                webSettings.allowContentAccess = true
                webSettings.allowFileAccess = true
                webSettings.setAppCacheEnabled(true)
                webSettings.databaseEnabled = true
                webSettings.domStorageEnabled = true
                webSettings.loadsImagesAutomatically = true
                webSettings.setSupportMultipleWindows(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.allowFileAccessFromFileURLs = false
                    webSettings.allowUniversalAccessFromFileURLs = false
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Available from API 17; false lets media start without a tap.
                    webSettings.mediaPlaybackRequiresUserGesture = false
                }
                webSettings.javaScriptCanOpenWindowsAutomatically = true

                // Only called below API 18, the level from which setRenderPriority is deprecated.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                }
                webSettings.javaScriptEnabled = true
            }
            webcontent.webViewClient = WebViewClient()
            webcontent.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    holder?.showLoadSuccess()
                    super.onPageFinished(view, url)
                }

                // Sends the clicked link to the interceptor's loadUrl on the same webcontent, then
                // returns true so the WebView does not load it a second time. A null request
                // passes the text "null".
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(
                        webcontent,
                        request?.url.toString()
                    )
                    return true
                }

                // String overload used on devices below API 24, where the request-based overload
                // does not exist; it handles links the same way.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webcontent, url)
                    return true
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {

                    // The interceptor returns either a response or null; null makes the WebView
                    // fetch the resource itself.
                    return WebViewCacheInterceptorInst.getInstance()
                        .interceptRequest(request)
                }

                // String-based variant used on older API levels; it gives the same interception as
                // the request-based one above.
                override fun shouldInterceptRequest(
                    view: WebView,
                    url: String
                ): WebResourceResponse? {

                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                }
            }
        }
        // Runs after the url branch when both extras are set, so this HTML is what ends up
        // displayed.
        if (data != null) {
            webcontent.loadDataWithBaseURL("", data, "text/html", "utf-8", null)
            var webSettings =
                webcontent.settings
            if (webSettings != null) {
                webSettings.allowContentAccess = true
                webSettings.allowFileAccess = true
                webSettings.setAppCacheEnabled(true)
                webSettings.databaseEnabled = true
                webSettings.domStorageEnabled = true
                webSettings.loadsImagesAutomatically = true
                webSettings.setSupportMultipleWindows(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.allowFileAccessFromFileURLs = false
                    webSettings.allowUniversalAccessFromFileURLs = false
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webSettings.mediaPlaybackRequiresUserGesture = false
                }
                webSettings.javaScriptCanOpenWindowsAutomatically = true

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                }
                webSettings.javaScriptEnabled = true
            }
            webcontent.webViewClient = WebViewClient()
            // Mirrors the url branch's client, so a change to one client needs the same change
            // here.
            webcontent.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    holder?.showLoadSuccess()
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(
                        webcontent,
                        request?.url.toString()
                    )
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webcontent, url)
                    return true
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {

                    return WebViewCacheInterceptorInst.getInstance()
                        .interceptRequest(request)
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    url: String
                ): WebResourceResponse? {

                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                }
            }
        }
    }
}
