/*
 * Holds a Handler passed to init and declares native callbacks for exit, package name and login,
 * pay and query results.
 */
package com.android.GameLua;

import android.os.Handler;

public class JniTestHelper {
    /**
     * Set by init; this class never reads it.
     */
    private static Handler mHandler;
    public static void init(Handler handler) {
        mHandler = handler;
    }

    private static void showTipDialog(String text, String title) {
       
    }
   public static native void exitApp();
   
 
    public static native void setPackageName(String name);
    public static native void setFlyloginBack(String name);
    public static native void setFlypayBack(String name);
    public static native void setFlyqueryBack(String name);
}
