/*
 * Background service that, once started, polls a server every hour and posts a notification when
 * the reply begins with "@@". onStartCommand builds the notification, its manager and a
 * PendingIntent opening GameLua, which the single MessageThread later reads. getServerMessage
 * reads a user name and service URL from files under DB_PATH and posts the request. onDestroy
 * stops the thread by clearing its flag and interrupting its sleep.
 */
package com.android.GameLua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.android.GameLua.cmge.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class MessageService extends Service  {

    @Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	
    /**
     * Root for both files read by getServerMessage: userinfo.txt and
     * GameLuaScript/Config/base.lua.
     */
    static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Kuniudhsh/";
	 
    public int onStartCommand(Intent intent, int flags, int startId) {
        messageNotification = new Notification();  
        messageNotification.icon = R.drawable.icon;  
        messageNotification.tickerText = "消息";  
        messageNotification.defaults = Notification.DEFAULT_SOUND;  
        messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;  
        messageNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
        messageIntent = new Intent(this, GameLua.class);  
        messagePendingIntent =  
               PendingIntent.getActivity(this, 0, messageIntent, 0);  
            
        // Repeated start commands rebuild the notification fields but never start a second thread.
        if (messageThread == null) {
            messageThread = new MessageThread();  
            messageThread.isRunning = true;  
            messageThread.start();  
        }
            
        return super.onStartCommand(intent, flags, startId);
	}

    @Override
    public void onDestroy() {
        if (messageThread != null) {
            // Clearing the flag alone would leave the thread asleep for up to an hour; the
            // interrupt wakes it, the exception is caught in run, and the loop then sees false and
            // exits.
            messageThread.isRunning = false;
            messageThread.interrupt();
        }
        super.onDestroy();
    }
	
	class MessageThread extends Thread {  
        public boolean isRunning = true;//标志是否正在运行  
        public void run() {  
            while(isRunning) {//当标志为运行时循环执行  
            	try {
            		// Sleeping first means the first poll comes an hour after start.
            		Thread.sleep(3600000);// 一个小时轮询一次
    				String serverMessage = getServerMessage();
    				if(serverMessage !=null && !"".equals(serverMessage )){
    					if(serverMessage.indexOf("@@")==0){
    						// replace strips every "@@", not just the prefix: "@@hi" becomes "hi".
    						serverMessage = serverMessage.replace("@@", "");
    						messageNotification.setLatestEventInfo(MessageService.this, "消息",  serverMessage, messagePendingIntent); 
    	    				messageNotificationManager.notify(messageNotificationID, messageNotification); 
    					}
    				}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
        }  
    } 
	
	/**
	 * 读取本地用户名与服务地址，向服务器请求消息
	 * @return 服务器返回的内容，没有内容时为 null
	 */
	public String getServerMessage(){
		// uid stays null unless userinfo.txt has a line whose text before "=" is name; spaces are
		// removed first, so "name = abc" gives abc. Without a uid no request is sent.
		String uid = null;
		File file_uid = new File(DB_PATH+"userinfo.txt");
		if(file_uid.exists()){
			BufferedReader  reader = null;
			try {
				reader = new BufferedReader(new FileReader(file_uid));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					String str = tempString.replaceAll(" ", "");
					String[] temp = str.split("=");
					if(temp[0].equals("name")){
						uid = temp[1];
						break;
					}
				} 
					reader.close();
			} catch (Exception e) {}
		}
		
		String return_str = "";
		StringBuffer url = null;
		File file = new File(DB_PATH+"GameLuaScript/Config/base.lua");
		if(file.exists() && uid != null){
			BufferedReader  reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					String str = tempString.replaceAll(" ", "");
					String[] temp = str.split("=");
					if(temp[0].equals("CONFIG_SERVICE_URL")){
						// Quotes are added around each piece and then all stripped when the
						// request is built: a line CONFIG_SERVICE_URL = "U" gives temp[1] "U" and
						// finally U?name=abc.
						url = new StringBuffer();
						url.append(temp[1]);
						url.append("\"?\"");
						url.append("\"name\"");
						url.append("\"=\"");
						url.append("\""+uid+"\"");
						break;
					}
				} 
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}

			}
			// No URL line in base.lua means null without any request.
			if(url==null) return null;
			HttpClient client = new HttpClient(); //实例化
			HttpMethod method = new PostMethod(url.toString().replaceAll("\"", ""));
			try {
				client.executeMethod(method);
				
				InputStream  is = method.getResponseBodyAsStream(); //读取信息，但这时要注意编码问题
				BufferedReader b = new BufferedReader(new InputStreamReader(is));//这里注意下编码
				// Response lines are joined with no separator, so line breaks are lost.
				String value = b.readLine() ;//value里面是所要返回的信息
				if(value!=null){
					return_str += value;
					while(value!=null){
						value = b.readLine() ;
						if(value==null) continue;
						return_str+=value;
					}
					is.close();
				}
			} catch (HttpException e) {
			//发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			method.releaseConnection();//记得关闭链接
		}
		// An empty or failed reply becomes null, which the thread ignores.
		if(return_str.equals("")){
			return_str = null;
		}
		return return_str;	
	}

 private MessageThread messageThread = null;  
 private Intent messageIntent = null;  
 private PendingIntent messagePendingIntent = null;  

 /**
  * Fixed id, so each new message replaces the previous notification rather than adding one.
  */
 private int messageNotificationID = 1000;  
 private Notification messageNotification = null;  
 private NotificationManager messageNotificationManager = null;  

}
