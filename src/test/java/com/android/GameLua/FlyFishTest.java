/*
 * Each test starts a GameLua activity, swaps System.out for a UTF-8 buffer and restores it
 * afterwards. engine() drains the main looper and returns everything printed so far. Assertions
 * match callback lines in that text, so output from earlier calls in the same test stays visible.
 */
package com.android.GameLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FlyFish 登录、支付、查询，pay 与 cmge_pay；引擎收到的回调由本地库打印到 System.out。 */
@RunWith(RobolectricTestRunner.class)
public class FlyFishTest {
	private PrintStream console;
	private ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void startGame() throws Exception {
		Robolectric.setupActivity(GameLua.class);
		console = System.out;
		// Autoflush puts each printed line into the buffer at once.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	private String engine() throws Exception {
		// Callbacks posted to the main looper are printed only after idle().
		shadowOf(Looper.getMainLooper()).idle();
		return printed.toString("UTF-8");
	}

	@Test
	public void initLogsInThenPaysAndQueries() throws Exception {
		GameLua.fly_init("1001", "2002", "key", "大话");
		GameLua.fly_pay("order-1", "http://localhost/pay", "600", "元宝");
		GameLua.fly_query("order-1");
		String answers = engine();
		// (?s) lets . match across newlines. Session and account ids may be any text without @,
		// and customstring is myself although the test never passes it.
		assertTrue(answers, answers.matches("(?s).*setFlyloginBack sessionid=[^@]+@@accountid=[^@]+@@status=0@@customstring=myself\n.*"));
		assertTrue(answers, answers.contains("setFlypayBack msg=unpaid@@status=2@@sum=600@@chargetype=@@customorgerid=order-1@@customstring=myself\n"));
		assertTrue(answers, answers.contains("setFlyqueryBack status=2@@sum=600@@chargetype=@@customstring=myself\n"));
	}

	@Test
	public void initThatFailsDoesNotLogIn() throws Exception {
		// An empty second argument makes init fail, so initback is printed but no login follows.
		GameLua.fly_init("1001", "", "key", "大话");
		String answers = engine();
		assertTrue(answers, answers.contains("initback ----> "));
		assertFalse(answers, answers.contains("setFlyloginBack"));
	}

	@Test
	public void payStartsThePaymentOfPriceTimesNumber() throws Exception {
		GameLua.fly_init("1001", "2002", "key", "大话");
		GameLua.pay("order-2", "6", "3001", "2", "http://localhost/pay");
		// Price 6 times number 2 gives sum=12.
		assertTrue(engine().contains("setFlypayBack msg=unpaid@@status=2@@sum=12@@chargetype=@@customorgerid=order-2@@customstring=myself\n"));
	}

	@Test
	public void payWithANonNumericPriceSendsNothing() throws Exception {
		GameLua.fly_init("1001", "2002", "key", "大话");
		// Runs the pending init and login work before pay. The buffer is not cleared, but their
		// output holds no setFlypayBack.
		engine();
		try {
			GameLua.pay("order-3", "six", "3001", "2", "http://localhost/pay");
			fail();
		} catch (NumberFormatException e) {
		}
		assertFalse(engine().contains("setFlypayBack"));
	}

	@Test
	public void cmgePayStoresTheOrder() throws Exception {
		GameLua.cmge_pay("7", "一区", "42", "player", "info", "600", "1", "2");
		engine();
		Field amount = GameLua.class.getDeclaredField("amount");
		Field servername = GameLua.class.getDeclaredField("servername");
		amount.setAccessible(true);
		servername.setAccessible(true);
		// assertEquals compares boxed objects here, so amount must hold an int 600; a long would
		// not equal Integer 600.
		assertEquals(600, amount.get(null));
		assertEquals("一区", servername.get(null));
	}
}
