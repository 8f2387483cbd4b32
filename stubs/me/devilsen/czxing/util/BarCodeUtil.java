// Stand-in for czxing 1.0.x (me.devilsen.czxing), not served: unit helper.
package me.devilsen.czxing.util;

import android.content.Context;

public class BarCodeUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
