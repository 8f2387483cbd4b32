// Stand-in for czxing 1.0.x (me.devilsen.czxing), not served: sets up and opens the scan screen (ScanActivity, which
// must be declared in the manifest, with the CAMERA permission).
package me.devilsen.czxing;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import me.devilsen.czxing.view.ScanActivityDelegate;

public class Scanner {
    static final String BORDER_COLOR = "borderColor";
    static final String BORDER_SIZE = "borderSize";
    static final String CORNER_COLOR = "cornerColor";
    static final String SCAN_MODE = "scanMode";
    static final String TITLE = "title";
    static final String SHOW_ALBUM = "showAlbum";
    static final String NOTICE = "notice";
    static final String LINE_COLORS = "lineColors";

    private final Activity activity;
    private final Intent intent;
    private ScanActivityDelegate.OnScanDelegate scanDelegate;
    private ScanActivityDelegate.OnClickAlbumDelegate albumDelegate;

    private Scanner(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ScanActivity.class);
    }

    public static Scanner with(Activity activity) {
        return new Scanner(activity);
    }

    public Scanner setBorderColor(int color) {
        intent.putExtra(BORDER_COLOR, color);
        return this;
    }

    /** Side of the square scan frame, in pixels. */
    public Scanner setBorderSize(int size) {
        intent.putExtra(BORDER_SIZE, size);
        return this;
    }

    public Scanner setCornerColor(int color) {
        intent.putExtra(CORNER_COLOR, color);
        return this;
    }

    /** Which codes the camera reads: 0 every kind, 1 one-dimensional barcodes only, 2 two-dimensional codes only. */
    public Scanner setScanMode(int mode) {
        intent.putExtra(SCAN_MODE, mode);
        return this;
    }

    public Scanner setTitle(String title) {
        intent.putExtra(TITLE, title);
        return this;
    }

    /** Whether the scan screen offers the album button (handled by the OnClickAlbumDelegate). */
    public Scanner showAlbum(boolean show) {
        intent.putExtra(SHOW_ALBUM, show);
        return this;
    }

    public Scanner setScanNoticeText(String text) {
        intent.putExtra(NOTICE, text);
        return this;
    }

    /** Colours of the moving scan line, blended from one end to the other. */
    public Scanner setScanLineColors(List<Integer> colors) {
        int[] array = new int[colors.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = colors.get(i);
        }
        intent.putExtra(LINE_COLORS, array);
        return this;
    }

    public Scanner setOnClickAlbumDelegate(ScanActivityDelegate.OnClickAlbumDelegate delegate) {
        this.albumDelegate = delegate;
        return this;
    }

    public Scanner setOnScanResultDelegate(ScanActivityDelegate.OnScanDelegate delegate) {
        this.scanDelegate = delegate;
        return this;
    }

    public void start() {
        ScanActivityDelegate.set(scanDelegate, albumDelegate);
        activity.startActivity(intent);
    }
}
