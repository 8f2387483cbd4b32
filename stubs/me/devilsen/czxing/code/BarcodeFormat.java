// Stand-in for czxing 1.0.x (me.devilsen.czxing), not served: the kinds of code a scan can report.
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417, QR_CODE, RSS_14,
    RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

    /** The format of a result from zxing core (the formats have the same names). */
    static BarcodeFormat of(com.google.zxing.BarcodeFormat format) {
        return valueOf(format.name());
    }
}
