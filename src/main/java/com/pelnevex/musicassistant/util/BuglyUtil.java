/*
 * Static helpers whose empty bodies make every call return immediately.
 */
package com.pelnevex.musicassistant.util;

import android.content.Context;

public class BuglyUtil {
    public static final void init(Context context) {
    }
    public static final void checkupdate() {
    }
}
