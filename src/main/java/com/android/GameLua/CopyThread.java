/*
 * Runs JniHelper.copy(assets, sd) off the caller's thread, then sets GameLua.is_copy_over for
 * those polling it; if copy throws, the flag stays unset.
 */
package com.android.GameLua;

/**
 * 在后台把 assets 下的文件拷贝到 SD 卡，完成后置拷贝标志。
 */
public class CopyThread extends Thread {
	private String assets;
	private String sd;

	public CopyThread(String assets, String sd) {
		this.assets = assets;
		this.sd = sd;
	}

	@Override
	public void run() {
		JniHelper.copy(assets, sd);
		GameLua.is_copy_over = true;
	}
}
