/*
 * Each test starts a GameLua activity under Robolectric with storage reported as mounted. It then
 * checks files under GameLua.DB_PATH and GameLua's static fields, which are shared state and are
 * reset before use. Downloads come from loopback servers on port 0, so the system picks a free
 * port.
 */
package com.android.GameLua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** 拷贝游戏文件、下载、删除数据与大小。 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	private File root;

	@Before
	public void startGame() {
		// Storage must read as mounted before the activity starts; copyWithoutSdCardShowsDialog2
		// switches it to removed afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupActivity(GameLua.class);
		root = new File(GameLua.DB_PATH);
		root.mkdirs();
	}

	@Test
	public void copyWritesEveryListedFileButRecordsVersion() throws Throwable {
		// Resetting the flag, the counter and the version path first means the assertions below
		// see only this copy's effects.
		GameLua.is_copy_over = false;
		GameLua.set_copy(0);
		GameLua.version_path = "";
		GameLua.copy("GameLuaScript", GameLua.DB_PATH);
		// Waits at most 100 × 50 ms = 5 s for the background copy to raise is_copy_over, and
		// leaves early once it does.
		for (int i = 0; i < 100 && !GameLua.is_copy_over; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, GameLua.get_copy());
		File base = new File(root, "GameLuaScript/Config/base.lua");
		assertTrue(new String(Files.readAllBytes(base.toPath()), "UTF-8").startsWith("CONFIG_SERVICE_URL"));
		// version.lua is not written to the card; its asset-relative path and its full card path
		// are recorded instead.
		assertFalse(new File(root, "GameLuaScript/Config/version.lua").exists());
		assertEquals("GameLuaScript/Config/version.lua", GameLua.version_path);
		assertEquals(GameLua.DB_PATH + "GameLuaScript/Config/version.lua", GameLua.version_path_sd);
		assertTrue(new File(root, ".nomedia").exists());

		File list = new File(root, "files.txt");
		GameLua.copyFileFromAssetsToSDCard("files.txt", list.getPath());
		assertEquals(4, Files.readAllLines(list.toPath()).size());
	}

	@Test
	public void copyWithoutSdCardShowsDialog2() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GameLua.is_copy_over = false;
		GameLua.copy("GameLuaScript", GameLua.DB_PATH);
		// The dialog is posted to the main looper, so it exists only after idle().
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的DS卡不存在，无法初始化资源！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(GameLua.is_copy_over);
	}

	@Test
	public void downloadSavesTheAnswerUnderPathAndName() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		// The last byte is set to 7, so a truncated or zero-padded file would not match.
		byte[] png = new byte[2500];
		png[2499] = 7;
		Files.write(new File(served, "a.png").toPath(), png);
		HttpServer server = GameServer.start(0, served);
		try {
			// JniHelper.loadhttp takes (url, name, folder), unlike GameLua.loadhttp's (url,
			// folder, name); the file lands at DB_PATH/res/a.png.
			JniHelper.loadhttp("http://localhost:" + server.getAddress().getPort() + "/a.png", "a.png", "res/");
		} finally {
			// The server stops as soon as loadhttp returns, so the test relies on the download
			// being finished by then.
			server.stop(0);
		}
		assertArrayEquals(png, Files.readAllBytes(new File(root, "res/a.png").toPath()));
		// Get_Schedule is expected to equal the bytes received, 2500 here.
		assertEquals(2500, JniHelper.Get_Schedule());
	}

	/** 像引擎那样在没有 Looper 的线程里下载，等它结束，再让主线程处理消息。 */
	private static void loadOnEngineThread(final String url, final String path, final String name) throws Exception {
		Thread engine = new Thread() {
			public void run() {
				GameLua.loadhttp(url, path, name);
			}
		};
		engine.start();
		// Joining for at most 10 s and then asserting that the thread is dead turns a hung
		// download into a failure instead of a stall.
		engine.join(10000);
		assertFalse(engine.isAlive());
		// Dialogs requested from the engine thread appear only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadThatFailsShowsDialog3() throws Exception {
		final ServerSocket broken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (Socket socket = broken.accept()) {
					OutputStream out = socket.getOutputStream();
					// Sends a 200 status with chunked encoding followed by zz, which is not a
					// hexadecimal chunk size, so reading the body fails.
					out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nzz\r\n".getBytes("US-ASCII"));
					out.flush();
					socket.getInputStream().read(new byte[4096]);
				} catch (Exception e) {
				}
			}
		}.start();
		loadOnEngineThread("http://localhost:" + broken.getLocalPort() + "/b.png", "res/", "b.png");
		broken.close();
		assertEquals("文件下载不成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Clears the first dialog so the next assertion cannot pass on it.
		ShadowAlertDialog.reset();
		// A directory now occupies the target res/c.png. The server, which serves root, finds no
		// file /c.png and answers 404.
		new File(root, "res/c.png").mkdirs();
		HttpServer server = GameServer.start(0, root);
		try {
			loadOnEngineThread("http://localhost:" + server.getAddress().getPort() + "/c.png", "res/", "c.png");
		} finally {
			server.stop(0);
		}
		assertEquals("文件下载不成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void downloadOfAnAnswerWithoutBodyEndsWithAnEmptyFile() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			loadOnEngineThread("http://localhost:" + server.getAddress().getPort() + "/e.png", "res/", "e.png");
		} finally {
			server.stop(0);
		}
		assertEquals(0, new File(root, "res/e.png").length());
		assertTrue(new File(root, "res/e.png").isFile());
	}

	@Test
	public void deleteDataRemovesTheFolderOrOnlyItsContents() throws Exception {
		File data = new File(root, "data/sub");
		data.mkdirs();
		new File(data, "save.txt").createNewFile();
		GameLua.Set_dele(0);
		// With "false" the folder is emptied but kept; with "true" below, the folder itself is
		// removed too.
		GameLua.Dele_Data(root + "/data", "false");
		assertEquals(1, GameLua.Get_dele());
		assertTrue(new File(root, "data").isDirectory());
		assertEquals(0, new File(root, "data").list().length);
		GameLua.Dele_Data(root + "/data", "true");
		assertFalse(new File(root, "data").exists());
	}

	@Test
	public void sizesAreWholeMegabytes() throws Exception {
		File folder = new File(root, "big");
		new File(folder, "sub").mkdirs();
		RandomAccessFile big = new RandomAccessFile(new File(folder, "sub/pack.bin"), "rw");
		big.setLength(2 * 1048576 + 1000);
		big.close();
		RandomAccessFile small = new RandomAccessFile(new File(folder, "small.bin"), "rw");
		small.setLength(1048000);
		small.close();
		// The files total 2,098,152 + 1,048,000 = 3,146,152 bytes, just over 3 × 1,048,576, which
		// gives 3. The nested file is counted, and truncating each file alone would give 2 + 0.
		assertEquals(3, GameLua.getFolderSize(folder));

		// The free and available counts are both 262144, so the expected size holds whichever of
		// the two the code reads.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 262144, 262144);
		assertEquals(262144L * ShadowStatFs.BLOCK_SIZE / 1048576, GameLua.instance.getSDFreeSize());
	}
}
