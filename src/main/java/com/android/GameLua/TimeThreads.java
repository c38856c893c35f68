/*
 * Prints GameLua's cur and max once a second until GameLua.is_copy_over is true or cur reaches
 * 2000.
 */
package com.android.GameLua;

public class TimeThreads extends Thread{
	@Override
	public void run() {
		 while (true) {
			 if(GameLua.is_copy_over||GameLua.cur>=2000){//如果标志为true，断开
				 break;
			 }
			 try {
				 System.out.println("java cur = "+GameLua.cur+",max = "+GameLua.max);
				 sleep(1000);
			 } catch (InterruptedException e) {
				 e.printStackTrace();
			 }
		 }
		 
	}	
}
