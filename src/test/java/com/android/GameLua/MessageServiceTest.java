/*
 * Before each test, a GameLua activity and a started MessageService exist. The game assets are
 * copied to MessageService.DB_PATH by calling JniHelper.copy directly, so base.lua is in place
 * before the body runs.
 */
package com.android.GameLua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** 服务器消息：用户名取自 userinfo.txt，地址取自拷贝出的 base.lua（端口换成本机测试服务器的）。 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private MessageService service;

	@Before
	public void startGameAndService() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupActivity(GameLua.class);
		service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
		new File(MessageService.DB_PATH).mkdirs();
		JniHelper.copy("GameLuaScript", MessageService.DB_PATH);
	}

	@Test
	public void asksTheServerForThePlayersMessage() throws Exception {
		// userinfo.txt holds key = value lines; name = player1 becomes the name parameter of the
		// request.
		Files.write(new File(MessageService.DB_PATH, "userinfo.txt").toPath(), "level = 3\nname = player1\n".getBytes("UTF-8"));
		File served = Files.createTempDirectory("served").toFile();
		Files.write(new File(served, "message.txt").toPath(), "@@新活动\n今晚开始".getBytes("UTF-8"));
		HttpServer server = GameServer.start(0, served);
		File base = new File(MessageService.DB_PATH, "GameLuaScript/Config/base.lua");
		String config = new String(Files.readAllBytes(base.toPath()), "UTF-8");
		// Points base.lua's address at the test server by replacing :8080/ with that server's
		// port.
		Files.write(base.toPath(), config.replace(":8080/", ":" + server.getAddress().getPort() + "/").getBytes("UTF-8"));
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured because GameServer logs each request there; the log proves the
		// POST and its query.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// The two lines of message.txt come back joined without the newline.
			assertEquals("@@新活动今晚开始", service.getServerMessage());
		} finally {
			System.setOut(console);
			server.stop(0);
		}
		assertTrue(printed.toString("UTF-8").contains("POST /message.txt?name=player1"));
	}

	private static int messageThreads() {
		int count = 0;
		// Counts live MessageThread instances across the whole JVM, so the count includes the one
		// from @Before.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MessageService.MessageThread && thread.isAlive()) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void aSecondStartKeepsOneThreadAndDestroyEndsIt() throws Exception {
		ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		int running = messageThreads();
		// A second start command, startId 2, must not add a thread.
		controller.startCommand(0, 2);
		assertEquals(running, messageThreads());
		controller.destroy();
		// Destroy ends the thread asynchronously, so this polls for up to 5 s for the count to
		// drop.
		for (int i = 0; i < 100 && messageThreads() == running; i++) {
			Thread.sleep(50);
		}
		// Only this controller's thread ends; the thread of the @Before service stays.
		assertEquals(running - 1, messageThreads());
	}

	@Test
	public void withoutUserInfoThereIsNoMessage() {
		new File(MessageService.DB_PATH, "userinfo.txt").delete();
		assertNull(service.getServerMessage());
	}
}
