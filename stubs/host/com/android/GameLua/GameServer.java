/*
 * Serves files from one folder over HTTP; start binds the port, registers one root handler, starts
 * and returns the server, and main logs the address.
 */
package com.android.GameLua;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * 替身：游戏服务器（不在此重建）。对每个请求（POST 也一样）回答请求路径在给定目录下所指文件的内容，
 * 没有该文件时回答 404。只听本机回环地址。
 * 运行：java stubs/host/com/android/GameLua/GameServer.java 8080 FOLDER
 */
public class GameServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("GameServer: http://localhost:" + args[0] + "/ serves " + new File(args[1]).getAbsolutePath());
	}

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				System.out.println("GameServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
