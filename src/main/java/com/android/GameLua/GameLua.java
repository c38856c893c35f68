/*
 * Game activity that loads the native game library, stores itself in static fields and offers
 * static helpers for device info, asset copies, downloads, deletion and payment calls. onCreate
 * must run first, because the helpers reach system services and assets through the stored context
 * and instance. UI work is queued. openUrl, pay and the download errors post codes to handler,
 * while fly_init, fly_pay and fly_query park their arguments in static fields and post to
 * flyHandler, so a second call before dispatch overwrites the first. Progress is kept in static
 * values that callers read back through getters.
 */
package com.android.GameLua;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import fly.fish.aidl.OutFace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.cocos2dx.lib.Cocos2dxActivity;

public class GameLua extends Cocos2dxActivity {

	private static String appid = "YOUR_APP_ID", appkey = "YOUR_APP_KEY";
	/**
	 * instance, context and my_Activity all point at the same activity once onCreate has run.
	 * Before that, the static helpers that use them throw NullPointerException.
	 */
	static GameLua instance;
	static Context context;
	static Activity my_Activity;
	static View view;
	/**
	 * Holds the address given to openUrl until handler message 1 reads it, so a second openUrl
	 * before dispatch replaces the first.
	 */
	private static String url = "";
	static {
		// Runs once when the class is initialized, before any activity instance exists.
		System.loadLibrary("game");
	}

	private static final int LAND = 0;

	/**
	 * Bound to the Looper of the thread that first loads this class. It dispatches on what: 1
	 * opens url, 2 and 3 show that dialog, 10 starts payment from the show_* fields, and 0 and
	 * every other code do nothing.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				if (msg.what == 1) {
					show_Web_Dialog(url);
				}
				else if(msg.what == 2 || msg.what == 3){
					showDialogs(msg.what);
				}
				else if(msg.what == 10){
					startPay(my_Activity,show_waresid,show_price,show_num,show_exorderno,show_url);
				}
			}
		}
	};

	/**
	 * Root folder for downloads under external storage. It ends in a slash, so path arguments are
	 * appended straight to it.
	 */
	static String DB_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Kuniudhsh/"; // 数据库路径

	public static boolean is_copy_over = false;

	/**
	 * Written only by set_copy and read only by get_copy.
	 */
	public static int copy_over = 0;

	public static boolean is_push = false;

	public static int cur = 0;
	public static int max = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        // These three static fields must be set before any static helper runs.
        context = this;
        GameLua.instance = this;
		my_Activity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// MessageService is started only when getRunningServices does not list it by that class
		// name.
		if(!isServiceRunning(context,"com.android.GameLua.MessageService")){
			Intent service = new Intent(GameLua.this,MessageService.class);
			GameLua.this.startService(service);
		}
    }

	public static void showLand() {
		GameLua.handler.sendEmptyMessage(LAND);

	}

	public static String getInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ConnectivityManager cm = (ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWork = cm.getActiveNetworkInfo();
		TelephonyManager tm = (TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneInfo = "display=" + dm.widthPixels + "x" + dm.heightPixels + "@@";
		phoneInfo += "version=" + Build.VERSION.RELEASE + "@@";
		phoneInfo += "device=" + Build.DEVICE + "@@";
		// Without an active, connected network the value is the literal text no_network.
		if(netWork != null && netWork.isConnected())
			phoneInfo += "netWork=" + cm.getActiveNetworkInfo().getTypeName() + "@@";
		else
			phoneInfo += "netWork=" + "no_network" + "@@";

		phoneInfo += "netWorkName=" + tm.getNetworkOperatorName() + "@@";
		// getNetworkType returns an int constant, so a number is appended here.
		phoneInfo += "netWorkType=" + tm.getNetworkType() + "@@";
		phoneInfo += "mac=" + get_mac() + "@@";	
		phoneInfo += "memory=" + getTotalMem() / 1024 + "@@";
		return phoneInfo;
	}

	/**
	 * Reads only the first line of /proc/meminfo, the total memory line, and parses the digits
	 * between ':' and the first 'k'. For "MemTotal:  3809284 kB" it returns 3809284.
	 * Integer.parseInt limits the value to the int range.
	 */
	public static long getTotalMem() {
		String path = "/proc/meminfo";//系统内存信息文件
		String firstLine = null;
		long totalRam = 0;
		BufferedReader br = null;
		try {
			br =   new BufferedReader(new FileReader(path), 8);
			String line = br.readLine();//读取meminfo第一行，系统总内存大小
			if (line != null) {
				firstLine = line;
			}   
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The label before ':' holds no 'k', so end lands on the unit "kB" after the number.
		int begin = firstLine.indexOf(':');
		int end = firstLine.indexOf('k');
		totalRam =   Integer.parseInt(firstLine.substring(begin + 1, end).trim());
		return totalRam;
	}

	public static void show() {

	}

	/**
	 * Sends a POST with no body and streams the response into DB_PATH + path + name. It blocks on
	 * the network, so it cannot run on the main thread. Errors are only printed, and the
	 * connection is released on every path.
	 */
	public static void loadhttp(String url, String path, String name) {
		System.out.println(url);
		// 生成一个请求对象
		HttpClient client = new HttpClient();
		HttpMethod method = new PostMethod(url);
		try {
			client.executeMethod(method);
			// 读取内容
			InputStream is = method.getResponseBodyAsStream();
			// 并且写到客户端
			doUpload(is, path, name);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 释放连接
			method.releaseConnection();
		}
	}

	// client 保存的路径
	private static String savePath;

	/**
	 * Derives the directory by cutting the last character off DB_PATH + path, so path must end in
	 * a separator. For example, path "img/" gives ".../Kuniudhsh/img". It then copies the stream
	 * in 1024-byte chunks. Failures post message 3 to handler, which shows the download-failed
	 * dialog.
	 */
	private static void doUpload(InputStream is, String path, String name) {
		// savePath is shared static state and keeps only the most recent target.
		savePath = DB_PATH + path + name;
		String dir = DB_PATH + path;
		dir = dir.substring(0, dir.length() - 1);
		File file = new File(dir);
		if(!file.exists()){
			try {
				file.mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(savePath));
		} catch (FileNotFoundException ex) {
			System.out.println(ex.toString());
			// If the file cannot be opened, the failure dialog is queued and nothing is written.
			handler.sendEmptyMessage(3);
			return;
		}
		byte[] b = new byte[1024];
		int isEnd = 0;
		try {
			int passedlen = 0;
			while (true) {
				// A null stream ends the loop at once and leaves an empty file.
				if (is != null) {
					isEnd = is.read(b);
				}
				if (is == null || isEnd == -1) {
					break;
				}
				// passedlen is the running total. Reads of 1024, 1024 and 300 bytes report 1024,
				// 2048 and 2348 through Set_Schedule.
				passedlen += isEnd;
				Set_Schedule(passedlen);
				fos.write(b, 0, isEnd);
			}
		} catch (IOException e) {
			// A read or write error also posts message 3 and still goes on to close the streams.
			handler.sendEmptyMessage(3);
		}
		try {
			fos.close();
			if (is != null)
				is.close();
		} catch (IOException e) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Copying runs on a separate CopyThread. Without a mounted SD card, dialog type 2 is shown
	 * instead, on the handler's thread.
	 */
	public static void copy(String assets, String sd) {
		if (ExistSDCard()) {
			CopyThread thread = new CopyThread(assets,sd);
			thread.start();
			new TimeThreads().start();
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	public static void set_copy(int copy) {
		copy_over = copy;
	}

	public static int get_copy() {
		return copy_over;
	}

	/**
	 * 获取assets下面的文件
	 * @throws IOException
	 */
	
	private static int num = 0;
	/**
	 * version_path and version_path_sd are set by CopyAssets when files.txt lists
	 * GameLuaScript/Config/version.lua. That entry is recorded here instead of being copied.
	 */
	public static String version_path = "";
	public static String version_path_sd = "";
	/**
	 * Walks each line of assets/files.txt. Entries containing '.' are copied from assets to dir_sd
	 * + entry, replacing any existing file. Entries without '.' are created as directories. Names
	 * are concatenated, so dir_sd must end with a separator. FileOutputStream does not create
	 * parent folders, so the list must name a directory before the files inside it.
	 */
	public static void CopyAssets(String dir_assets,String dir_sd) throws IOException {
		String[] files = read_txt("files.txt");
        for(int  i=0;i<files.length;i++){
        	String fileName = ""; 
        	if (i < files.length && files[i] != null && !files[i].equals("")) {     
				if(!files[i].equals("GameLuaScript/Config/version.lua")){
					fileName = files[i];
				}else{
					version_path = files[i];
					version_path_sd = dir_sd+files[i];
				}
		    }
        	// For a blank line or the version entry, fileName stays "", which has no '.', so the
        	// else branch only makes sure dir_sd itself exists.
        	if(fileName != null || !fileName.equals("")){
        		if (fileName.contains(".")) {
					InputStream in = context.getAssets().open(fileName);
					File outFile = new File(dir_sd + fileName);
					if (outFile.exists()) {
						outFile.delete();
					}
					OutputStream out = null;
					if (outFile != null) {
						out = new FileOutputStream(outFile);
					}
					if (in != null) {
						byte[] buf = new byte[8192];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
					}
				} else {
					File mWorkingPath = new File(dir_sd + fileName);
					if (!mWorkingPath.exists()) {
						if (!mWorkingPath.mkdirs()) {
						}
					}
				}
        	}
		}
        // A .nomedia file tells Android's media scanner to skip dir_sd.
        new File(dir_sd, ".nomedia").createNewFile();	
	}
	
	/**
	 * Returns every line of the asset in order, blank lines included. If the asset cannot be
	 * opened, the IOException is printed and an empty array is returned.
	 */
	private static String[] read_txt(String filename) {
		Vector<String> vecFields = new Vector<String>();
		try {
			InputStream in = context.getAssets().open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String value = reader.readLine();
			if(value !=null){
				while(value != null)
				{
					vecFields.addElement(value);
					value = reader.readLine();
				}
			    reader.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] lines = new String[vecFields.size()];
		for (int i = 0; i < vecFields.size(); i++)
			lines[i] = vecFields.elementAt(i);
		return lines;
	}
	static int nums = 0;
	private static int add_num = 0;
	public static void set_assets_num(int num_all) {
		num = num_all;
	}

	public static int get_assets_num() {
		return num;
	}

	public static void set_add_num(int add) {
		add_num = add;
	}

	public static int get_add_num() {
		return add_num;
	}

	/**
	 * doUpload writes the running byte total here after each chunk, and callers poll it through
	 * Get_Schedule.
	 */
	private static int sche_num;

	public static void Set_Schedule(int sche) {
		sche_num = sche;
	}

	public static int Get_Schedule() {
		return sche_num;
	}

	public static void set_num(int num) {
		GameLua.nums = num;
	}
	/**
	 * Divides the recursive byte total by 1048576 (1024 × 1024) and truncates, so a folder of
	 * 1,500,000 bytes reports 1.
	 */
	public static long getFolderSize(File file) throws Exception {
		return getFolderBytes(file) / 1048576;
	}

	/**
	 * Adds up file lengths recursively. A directory contributes only the sizes of what it
	 * contains.
	 */
	private static long getFolderBytes(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderBytes(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	private static int dele_num;

	public static void Set_dele(int dele) {
		dele_num = dele;
	}

	public static int Get_dele() {
		return dele_num;
	}

	/**
	 * delete is compared as text. "true" also removes filePath itself, "false" keeps it and clears
	 * its contents, and any other value deletes nothing. In each of these cases Set_dele(1)
	 * follows unless an exception is thrown first. Exceptions are swallowed silently.
	 */
	public static void Dele_Data(String filePath, String delete) {
		try {
			if (delete.equals("true")) {
				deleteFolderFile(filePath, true);
			} else if (delete.equals("false")) {
				deleteFolderFile(filePath, false);
			}
			Set_dele(1);
		} catch (Exception e) {
		}
	}

	/**
	 * Works depth-first. Children are always deleted together with their own paths, and filePath
	 * is deleted only when deleteThisPath is set. A directory is removed only if it is empty by
	 * then, so one child that cannot be deleted keeps its parent. An empty or null path does
	 * nothing.
	 */
	public static void deleteFolderFile(String filePath,
			boolean deleteThisPath) throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {// 如果下面还有文件
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件删除
					file.delete();
				} else {// 目录
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Volume keys move the music stream by one step, show the system volume UI and then fall
	 * through to the superclass. Back, on its first press without repeat, opens an exit
	 * confirmation and returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
		}

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("提示");
			isExit.setMessage("是否要退出游戏？");
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
						try {
							// OutFace, if fly_init made it, is told to quit before System.exit ends the process.
							if (out != null)
								out.quit();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						System.exit(0);
						break;
					case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
						isExit.cancel();
						break;
					default:
						break;
					}
				}
			};
			// setButton maps to BUTTON_POSITIVE and setButton2 to BUTTON_NEGATIVE, which the
			// listener's switch depends on.
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Builds an AlertDialog from context, so it runs on handler's thread. Confirm ends the whole
	 * process with System.exit(0), and cancel only closes the dialog.
	 */
	private static void showDialogs(int type) {
		AlertDialog isExit = new AlertDialog.Builder(context).create();
		
		isExit.setTitle("提示");
		if(type == 1)
		isExit.setMessage("SD卡空间不足，无法初始化资源！");
		else if(type == 2){
			isExit.setMessage("您的DS卡不存在，无法初始化资源！");
		}else if(type == 3){
			isExit.setMessage("文件下载不成功！");
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
					System.exit(0);
					break;
				case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
					isExit.cancel();
					break;
				default:
					break;
				}
			}
		};

		isExit.setButton("确定", listener);
		isExit.setButton2("取消", listener);
		isExit.show();

	}

	/**
	 *  SD卡是否存在
	 */
	private static boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 返回SD卡的剩余容量 单位MB
	 */

	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// The block count and block size are widened to long before they are multiplied, so large
		// cards do not overflow int.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize / 1024 / 1024); // 单位MB
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent from the stored context. A bad URL or a missing
	 * handler activity is only printed.
	 */
	public static void show_Web_Dialog(String url) {

		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Returns true only for an active network that is connected and in the CONNECTED state. Any
	 * exception yields false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Stores the URL and lets handler's thread open it, so callers on any thread can use it.
	 */
	public static void openUrl(String url) {
		GameLua.url = url;
		handler.sendEmptyMessage(1);
	}

    /**
     * Copies one asset to the exact path path_sd, whose parent directory must already exist. Any
     * Throwable goes to the caller.
     */
    public static void copyFileFromAssetsToSDCard(String path,String path_sd) throws Throwable{     
        InputStream inStream = context.getAssets().open(path);     
        OutputStream outStream = new FileOutputStream(path_sd);     
        byte[] buffer = new byte[1024];     
        int length;     
        while ((length = inStream.read(buffer)) > 0){     
          outStream.write(buffer, 0, length);     
        }     
        outStream.flush();     
        inStream.close();     
        outStream.close();     
      }   
    
    /**
     * Returns "" when the Wi-Fi service or its connection info is unavailable. Otherwise it
     * returns whatever getMacAddress reports.
     */
    public static String get_mac(){  	
    	String macAddress = "";   	
    	WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());   
    	if (null != info) {   
    	    macAddress = info.getMacAddress();   
    	}
    	return macAddress;
    }
    /**
     * Puts "msi=<device id>@@" in front of getInfo's string, so the result keeps the same
     * @@-separated format.
     */
    public static String get_msi(){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String msi = "msi="+tm.getDeviceId()+"@@"+getInfo();
		return msi;
	}
	
	/**
	 * Arguments parked by pay for handler message 10. A second pay before dispatch overwrites
	 * them.
	 */
	static int show_num = 0;
	static int show_price = 0;
	static int show_waresid = 0;
	static String show_exorderno = "";
	static String show_url = "";
	/**
	 * Checks at most 30 running services by class name. An empty list returns false at once.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	/**
	 * price, waresid and num are parsed as decimal ints, so non-numeric text throws
	 * NumberFormatException before anything is queued.
	 */
	public static void pay(final String exorderno,final String price,final String waresid,final String num,final String url){
		show_num = Integer.parseInt(num);
		show_price = Integer.parseInt(price);
		show_exorderno = exorderno;
		show_waresid = Integer.parseInt(waresid);
		show_url = url;
		handler.sendEmptyMessage(10);
	}
	/**
	 * The amount sent is price times quantity, so price 6 and quantity 5 send "30". out must
	 * already have been created through fly_init.
	 */
	public static void startPay(Activity myActivity,int waresid,int pay_price,int pay_quantity,String exorderno,String yurl){
		try {
			out.pay(myActivity, exorderno, yurl, String.valueOf(pay_price * pay_quantity), String.valueOf(waresid), "myself", gamekey);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {

	    // onResume and onPause forward to MobclickAgent in matching pairs.
	    super.onResume();

	    //友盟统计开始

	    MobclickAgent.onResume(this);

	}
	@Override
	protected void onPause() {

	    super.onPause();

	    MobclickAgent.onPause(this);

	}
	public static void showcmgeLogin(){
		
	}
	@Override
	protected void onDestroy() {
		// OutFace, if fly_init created it, is told to quit before the activity is destroyed.
		try {
			if (out != null)
				out.quit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	private static int serverid;
	private static String servername;
	private static int roleId;
	private static String name;
	private static String callbackInfo;
	private static int amount;
	private static int type;
	private static int callback_type;
	private static Handler cmgeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		};
	};
	/**
	 * Five of the eight arguments go through Integer.parseInt, so each of those must be decimal
	 * text.
	 */
	public static void cmge_pay(String serverId,String servernames,String roleIds,String names,String callbackInfos,String amounts,String types,String callback_types) {

		serverid = Integer.parseInt(serverId);
		servername = servernames;
		roleId = Integer.parseInt(roleIds);
		name = names;
		callbackInfo = callbackInfos;
		amount = Integer.parseInt(amounts);
		type = Integer.parseInt(types);
		callback_type = Integer.parseInt(callback_types);
		cmgeHandler.sendEmptyMessage(2);
	}
	/**
	 * Assigned only in flyHandler case 0. startPay, fly_pay, fly_query and initback use it without
	 * a null check, so fly_init must come first.
	 */
	private static OutFace out;
	private static String cpid = "";
	private static String gameid = "";
	/**
	 * gamekey is passed to every OutFace call in this class except quit.
	 */
	private static String gamekey = "";
	private static String gamename = "";
	/**
	 * Stores the four strings, then lets flyHandler create and initialize OutFace on its thread,
	 * so that work happens after this method returns.
	 */
	public static void fly_init(String cpids,String gameids,String gamekeys,String gamenames){
		
		cpid = cpids;
		gameid = gameids;
		gamekey = gamekeys;
		gamename = gamenames;
		flyHandler.sendEmptyMessage(0);
	}

	static OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {
		public void initback(String status)
				throws android.os.RemoteException {
			System.out.println("initback ----> " + status);
			// Only status "0" goes on to login. Any other status is just printed.
			if ("0".equals(status)) {
				out.login(my_Activity, "myself", gamekey);
			}
		}

		public void loginback(String sessionid, String accountid,
				String status, String customstring)
				throws android.os.RemoteException {
			String info = "sessionid="+sessionid+"@@accountid="+accountid+"@@status="+status+"@@customstring="+customstring;
			JniTestHelper.setFlyloginBack(info);
		}

		public void payback(String msg, String status, String sum,
				String chargetype, String customorgerid, String customstring)
				throws android.os.RemoteException {
			String info = "msg="+msg+"@@status="+status+"@@sum="+sum+"@@chargetype="+chargetype+"@@customorgerid="+customorgerid+"@@customstring="+customstring;
			JniTestHelper.setFlypayBack(info);
		}

		public void queryback(String status, String sum, String chargetype,
				String customstring) throws android.os.RemoteException {
			String info = "status="+status+"@@sum="+sum+"@@chargetype="+chargetype+"@@customstring="+customstring;
			JniTestHelper.setFlyqueryBack(info);
		}
	};
	/**
	 * Parked by fly_pay for flyHandler message 2, and replaced by a later call made before
	 * dispatch.
	 */
	public static String f_customorderid = "";
	public static String f_url = "";
	public static String f_sum = "";
	public static String f_desc = "";
	public static String ph_f = "";

	public static void fly_pay(String customorderid,String url_f,String sum_f,String desc_f) {

		f_customorderid = customorderid;
		f_url = url_f;
		f_sum = sum_f;
		f_desc = desc_f;
		flyHandler.sendEmptyMessage(2);
		
	}

	public static void fly_query(String ph) {
		
		// ph_f waits here for flyHandler message 3.
		ph_f = ph;
		flyHandler.sendEmptyMessage(3);
		
	}
	/**
	 * what 0 creates OutFace, registers the callback and then calls init; 2 pays; 3 queries; other
	 * codes are ignored. A RemoteException is only printed.
	 */
	private static Handler flyHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 0:
						out = OutFace.getInstance(instance.getApplicationContext());
						
						try {
							// callBack runs before init, so callback is registered before init is
							// requested.
							out.callBack(callback, gamekey);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						
						try {
							out.init(cpid, gameid, gamekey, gamename);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						
						break;
					
					case 2:
						try {
							// The same customstring "myself" and gamekey are used for login, both
							// pay paths and query.
							out.pay(my_Activity, f_customorderid, f_url, f_sum, f_desc, "myself", gamekey);
						} catch (RemoteException e) {
						e.printStackTrace();
						}
					break;
					
					case 3:
						try {
							out.query(ph_f, "myself", gamekey);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					break;
					
					default:
						break;
				}
			
		};
	};
	
}
