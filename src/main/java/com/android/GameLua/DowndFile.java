/*
 * A Thread subclass whose run method is empty, so starting it does nothing.
 */
package com.android.GameLua;

public class DowndFile extends Thread {
    @Override
    public void run() {
    	
    }
}
