// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib), which is not served:
// only the members the app calls, written from its call sites.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the static resources a WebView loads (scripts, styles, images, fonts) in a folder of the
 * app's cache and answers later requests for them from there. Pages themselves are not kept.
 */
public class WebViewCacheInterceptor {
    private static final String[] STATIC = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico",
            "woff", "woff2", "ttf"};

    private final File dir;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(new File(context.getCacheDir(), "cachewebview"));
        }
    }

    WebViewCacheInterceptor(File dir) {
        this.dir = dir;
    }

    /**
     * This stub only forwards to the WebView. The library's loadUrl also records the page's
     * referer, origin and user agent for the resource requests it later fetches.
     */
    void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        return interceptRequest(request.getUrl().toString());
    }

    WebResourceResponse interceptRequest(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        boolean isStatic = false;
        for (String s : STATIC) isStatic |= s.equals(extension);
        if (!isStatic) return null;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + "." + extension);
        try {
            // A file, once written, is served on every later request. This stub never checks
            // freshness and never evicts anything, whereas the library keeps responses in an
            // OkHttp disk cache with a size limit and HTTP cache rules.
            if (!file.exists()) download(url, file);
            return new WebResourceResponse(mime, null, new FileInputStream(file));
        } catch (IOException e) {
            // not cached and not reachable: the WebView loads it itself
            return null;
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
            dir.mkdirs();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (!part.renameTo(file)) throw new IOException("cannot keep " + file);
        } finally {
            connection.disconnect();
        }
    }
}
