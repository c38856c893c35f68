/*
 * Each test builds the GameLua activity with Robolectric and reads its effects through shadows:
 * started services and activities, window flags, audio volume and the latest alert dialog. Work
 * that GameLua posts to the main thread shows up only after the main looper is idled. Private
 * members are reached by reflection.
 */
package com.android.GameLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 启动、设备信息、打开网页、按键与提示框。 */
@RunWith(RobolectricTestRunner.class)
public class GameLuaTest {
	@Test
	public void startKeepsScreenOnAndStartsMessageService() {
		GameLua game = Robolectric.setupActivity(GameLua.class);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Intent service = shadowOf(game).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void startDoesNotStartARunningMessageService() {
		// The activity manager is made to list MessageService as running before the activity
		// starts, so start must see it and start nothing.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class);
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(Collections.singletonList(running));
		GameLua game = Robolectric.setupActivity(GameLua.class);
		assertNull(shadowOf(game).getNextStartedService());
	}

	@Test
	public void closingBeforeFlyInitQuitsNoSdk() throws Exception {
		Field out = GameLua.class.getDeclaredField("out");
		out.setAccessible(true);
		// A null out stands for a session where fly_init never ran; the test passes if the whole
		// lifecycle through destroy throws nothing.
		out.set(null, null);
		Robolectric.buildActivity(GameLua.class).setup().pause().stop().destroy();
	}

	@Test
	public void deviceInfoJoinsItsPairsAndReadsMemInfo() throws Exception {
		GameLua game = Robolectric.setupActivity(GameLua.class);
		// Reads the host's /proc/meminfo, so this test needs a host that has that file.
		BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
		// Keeps only the digits of the first line; for example, MemTotal: 16318340 kB gives
		// 16318340.
		long kB = Long.parseLong(meminfo.readLine().replaceAll("[^0-9]", ""));
		meminfo.close();
		assertEquals(kB, GameLua.getTotalMem());
		String info = GameLua.getInfo();
		// Pairs are joined by @@ with a trailing @@, and memory is in MB: 16318340 / 1024 gives
		// 15935.
		assertTrue(info, info.matches("display=\\d+x\\d+@@version=.+@@device=.+@@netWork=.+@@netWorkName=.*@@netWorkType=\\d+@@mac=.*@@memory=" + kB / 1024 + "@@"));
		assertTrue(info.contains("@@mac=" + GameLua.get_mac() + "@@"));
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		// get_msi prefixes msi= and the device id to the same getInfo text.
		assertEquals("msi=860000000000001@@" + info, GameLua.get_msi());
		assertTrue(GameLua.isConnect(game));

		// With no active network, isConnect is false and netWork reads no_network.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(GameLua.isConnect(game));
		assertTrue(GameLua.getInfo().contains("@@netWork=no_network@@"));
	}

	@Test
	public void openUrlViewsThePage() {
		GameLua game = Robolectric.setupActivity(GameLua.class);
		GameLua.openUrl("http://localhost/news.html");
		// openUrl posts its work, so the view intent appears only after idle().
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://localhost/news.html"), view.getData());
	}

	@Test
	public void volumeKeysMoveMusicVolumeAndBackAsksBeforeExit() {
		GameLua game = Robolectric.setupActivity(GameLua.class);
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// From 5, one up gives 6 and two downs give 4, so each key moves one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		game.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Back is not consumed (false) and shows the exit question.
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出游戏？", shadowOf(exit).getMessage());
		// The negative button closes the dialog, and the idle lets the dismissal run.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
	}

	@Test
	public void alertShowsTheMessageOfItsType() throws Exception {
		Robolectric.setupActivity(GameLua.class);
		// showDialogs is private static and picks its message by an int type; type 1 is the
		// low-space message.
		Method showDialogs = GameLua.class.getDeclaredMethod("showDialogs", int.class);
		showDialogs.setAccessible(true);
		showDialogs.invoke(null, 1);
		assertEquals("SD卡空间不足，无法初始化资源！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
