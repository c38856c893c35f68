package com.android.GameLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLuaTest {
	@Test
	public void startKeepsScreenOnAndStartsMessageService() {
		GameLua game = Robolectric.setupActivity(GameLua.class);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Intent service = shadowOf(game).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
		String info = GameLua.getInfo();
		System.out.println(info);
		assertTrue(info.matches("display=\\d+x\\d+@@version=.+@@device=.+@@netWork=.+@@netWorkName=.*@@netWorkType=\\d+@@mac=.*@@memory=\\d+@@"));
	}
}
