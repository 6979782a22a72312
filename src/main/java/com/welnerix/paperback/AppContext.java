package com.welnerix.paperback;

import android.content.Context;

/**
 * The application context, set by PaperbackEngine before any window is attached.
 */
public final class AppContext {
    public static Context context;

    /**
     * The path of the app's package file.
     */
    public static String getAppPath() {
        return context.getPackageCodePath();
    }
}
