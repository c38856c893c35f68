/*
 * Runs as one JUnit test under Robolectric: play mounts external storage, builds GameLua, starts
 * any service it requested, then for each call line invokes a method through call, prints its
 * result or thrown cause, idles the main looper and reports any started activity, and finally
 * destroys the activity and lists all paths under DB_PATH.
 */
package com.android.GameLua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 替身：手机与引擎的脚本。在 Robolectric 下启动 GameLua 和 MessageService，再像 Lua 脚本那样
 * 逐行执行文件里的调用 "Class.method arg arg…"（词 DB_PATH 换成数据路径），打印每行的结果。
 * 运行：mvn -q test-compile exec:exec@start -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static void main(String[] args) {
		System.setProperty("calls", args[0]);
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<GameLua> controller = Robolectric.buildActivity(GameLua.class).setup();
		GameLua game = controller.get();
		Intent service = shadowOf(game).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		}
		System.out.println("DB_PATH = " + GameLua.DB_PATH);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			Object result;
			try {
				result = call(game, line.trim().replace("DB_PATH", GameLua.DB_PATH).split(" +"));
			} catch (Exception e) {
				result = "threw " + (e instanceof InvocationTargetException ? e.getCause() : e);
			}
			System.out.println(line + " -> " + result);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null) {
				System.out.println("  started " + started);
			}
		}
		controller.pause().destroy();
		Files.walk(Paths.get(GameLua.DB_PATH)).forEach(path -> System.out.println("  " + path));
	}

	/** 按名字和参数个数找到方法，把各词转成参数类型（int、boolean、String）后调用。 */
	private static Object call(GameLua game, String[] words) throws Exception {
		int dot = words[0].indexOf('.');
		Class<?> type = Class.forName("com.android.GameLua." + words[0].substring(0, dot));
		String name = words[0].substring(dot + 1);
		for (Method method : type.getDeclaredMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (method.getName().equals(name) && params.length == words.length - 1) {
				Object[] args = new Object[params.length];
				for (int i = 0; i < params.length; i++) {
					String word = words[i + 1];
					args[i] = params[i] == int.class ? Integer.valueOf(word) : params[i] == boolean.class ? (Object) Boolean.valueOf(word) : word;
				}
				method.setAccessible(true);
				return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : game, args);
			}
		}
		throw new NoSuchMethodException(words[0]);
	}
}
