/*
 * Shows the "about" text as an HTML page inside a WebView. onCreate gets a MiscViewModel, wraps
 * the screen in a Gloading holder that shows a loading view, watches the view model's aboutdata,
 * and then asks for the content. Each time aboutdata emits, its content is loaded into the
 * WebView, the WebView settings are applied, and a client is installed. That client sends page
 * loads and resource requests through WebViewCacheInterceptorInst, and it switches the holder to
 * its success view once a page finishes.
 */
package com.pelnevex.musicassistant.uimodule.activities.mine

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.billy.android.loading.Gloading
import com.pelnevex.musicassistant.baseumodule.beandata.account.Declarationdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.viewmodelmodule.MiscViewModel
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

class AboutActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate assigns it, so each later use goes through a safe call.
     */
    private var miscViewModel: MiscViewModel? = null
    /**
     * The loading view shown on this holder stays up until onPageFinished calls showLoadSuccess.
     */
    var holder: Gloading.Holder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        miscViewModel = ViewModelProvider(this).get(MiscViewModel::class.java)
        // Wraps the activity only after setContentView, so the layout already exists when Gloading
        // wraps it.
        holder = Gloading.getDefault().wrap(this)
        findViewById<ImageView>(R.id.backbtn).setOnClickListener { onBackPressed() }

        holder?.showLoading()

        findViewById<TextView>(R.id.pagetitle).text=getString(R.string.about)

        // The observer is registered before getaboutcontent() runs below, so the result is handled
        // whenever it is posted while this screen is open. A null content throws here.
        miscViewModel?.aboutdata?.observe(this, object : Observer<Declarationdata> {
            override fun onChanged(declarationdata: Declarationdata) {
                var data = declarationdata.content!!

                // Uses an empty base URL and a null history URL, and treats the content as UTF-8
                // HTML.
                findViewById<WebView>(R.id.webcontent).loadDataWithBaseURL("", data, "text/html", "utf-8", null)
                // These settings run inside the observer, so they are applied again each time
                // aboutdata emits.
                findViewById<WebView>(R.id.webcontent).settings?.apply {
                    textZoom = 100//缩放至多少%
                    allowContentAccess = true
                    allowFileAccess = false

                    //启用缓存
                    setAppCacheEnabled(true)
                    setDatabaseEnabled(true)
                    setDomStorageEnabled(true)

                    //开启自动加载图片
                    loadsImagesAutomatically = true

                    //支持多窗口
                    setSupportMultipleWindows(true)
                    // The file-URL access switches exist only from API 16, so they are set behind
                    // this check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        //能否访问Assets目录中的html
                        allowFileAccessFromFileURLs = false
                        allowUniversalAccessFromFileURLs = false
                    }

                    //允许多媒体文件自动播放
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mediaPlaybackRequiresUserGesture = false
                    }

                    //支持通过JS打开新窗口
                    javaScriptCanOpenWindowsAutomatically = true

                    // Render priority is set only below API 18, where the call is still honoured.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        @Suppress("DEPRECATION")
                        setRenderPriority(WebSettings.RenderPriority.HIGH)

                    }
                    //支持执行javascript脚本
                    javaScriptEnabled = true
                }

                findViewById<WebView>(R.id.webcontent).webViewClient = WebViewClient()
                // Replaces the client set on the line above, so only this object receives the
                // WebView callbacks.
                findViewById<WebView>(R.id.webcontent).webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)

                    }

                    // Fires for every page that finishes, including pages reached through links,
                    // so showLoadSuccess may be called more than once.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        holder?.showLoadSuccess()
                        super.onPageFinished(view, url)
                    }

                    // Returning true stops the WebView from navigating on its own. Instead, the
                    // interceptor loads the requested URL into the same WebView.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {

                        WebViewCacheInterceptorInst.getInstance().loadUrl(findViewById<WebView>(R.id.webcontent), request?.getUrl().toString())
                        return true//表示处理完了
                    }

                    // This older string overload is used on systems that do not call the
                    // request-based version, and it behaves the same way.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        WebViewCacheInterceptorInst.getInstance().loadUrl(findViewById<WebView>(R.id.webcontent), url)
                        return true
                    }

                    // Hands the request to the interceptor. When it returns null, the WebView
                    // fetches the resource itself.
                    override fun shouldInterceptRequest(
                        view: WebView,
                        request: WebResourceRequest
                    ): WebResourceResponse? {
                        return WebViewCacheInterceptorInst.getInstance()
                            .interceptRequest(request)
                    }

                    // Version of the interception callback that takes a URL string, for platforms
                    // that do not pass a WebResourceRequest.
                    @Suppress("DEPRECATION")
                    override fun shouldInterceptRequest(
                        view: WebView?,
                        url: String?
                    ): WebResourceResponse? {
                        return WebViewCacheInterceptorInst.getInstance()
                            .interceptRequest(url)
                    }
                }

            }

        })

        // Starts the fetch; the content reaches the screen only through the aboutdata observer
        // above.
        miscViewModel?.getaboutcontent()
    }
}
