// Stand-in for czxing 1.0.x (me.devilsen.czxing), not served: the callbacks of the scan screen, kept while it is open.
package me.devilsen.czxing.view;

import android.app.Activity;
import android.content.Intent;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanActivityDelegate {
    public interface OnScanDelegate {
        /** A code was read by the camera. */
        void onScanResult(Activity activity, String result, BarcodeFormat format);
    }

    public interface OnClickAlbumDelegate {
        /** The album button was tapped on the scan screen (activity). */
        void onClickAlbum(Activity activity);

        /** A result the scan screen received (e.g. from the picker started in onClickAlbum). */
        void onSelectData(int requestCode, Intent data);
    }

    private static OnScanDelegate scanDelegate;
    private static OnClickAlbumDelegate albumDelegate;

    public static void set(OnScanDelegate scan, OnClickAlbumDelegate album) {
        scanDelegate = scan;
        albumDelegate = album;
    }

    public static OnScanDelegate scanDelegate() {
        return scanDelegate;
    }

    public static OnClickAlbumDelegate albumDelegate() {
        return albumDelegate;
    }
}
