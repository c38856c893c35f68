/*
 * Static bridge that native code calls to reach GameLua's download, asset copy and progress
 * routines; setbar and setPackageName are implemented natively.
 */
package com.android.GameLua;

import java.io.IOException;

public class JniHelper {
	public static void loadhttp(String down_url,String name,String path){
		// Arguments reach GameLua in path, name order, swapped from this method's own parameters.
		GameLua.loadhttp(down_url, path, name);
	}
	public static void copy(String AssetsPath,String PATH){
		try {
			GameLua.CopyAssets(AssetsPath, PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 GameLua.set_copy(1);
	}
	public static native void setbar(int cur,int max);
	public static int Get_Schedule(){
		
		return GameLua.Get_Schedule();
	}
	public static int get_copy(){
		
		return GameLua.get_copy();
	}
	private static void Dele_Data(String filePath,String delete){
		 GameLua.Dele_Data(filePath, delete);
	}
	public static native void setPackageName(String name);
}
