/*
 * Exposes one JavaScript-callable method to a WebView page; calling click only writes a log line.
 */
package com.pelnevex.musicassistant.entity;

import android.webkit.JavascriptInterface;

import com.drarifen.customlibrary.util.LogUtil;

public class MusicJsBean {


    @JavascriptInterface
    public void click() {



        LogUtil.log("JS","click");
    }

}
