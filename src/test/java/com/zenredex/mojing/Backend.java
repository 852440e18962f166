package com.zenredex.mojing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.loginModule.command.LoginCommand;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Test support: the stand-in backend (stubs/server) started in-process, reached by the app
 * through the JVM proxy settings, and a wait that keeps the main looper running.
 */
public final class Backend {

	private static StubServer current;
	private static HttpServer fixed;

	private Backend() {
	}

	/** A fresh stand-in (fresh seeded state) on a free port; the previous one stops. */
	public static StubServer start() {
		if (current != null) {
			current.stop();
		}
		if (fixed != null) {
			fixed.stop(0);
			fixed = null;
		}
		current = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(current.getPort()));
		return current;
	}

	public static StubServer server() {
		return current;
	}

	/** Until the next start, every host the app names answers each request with this body. */
	public static void replyToAll(String body) throws IOException {
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fixed.start();
		System.setProperty("http.proxyPort", String.valueOf(fixed.getAddress().getPort()));
	}

	/** Runs the main looper for ms milliseconds of real time, letting late answers land. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until cond holds; fails after about 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the stand-in server's answer");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Logs in through the app's own LoginCommand (login server, then the app server's session
	 * cookie) and waits until GlobalValue.userVO is filled; fails when the login is refused.
	 */
	public static void login(String user, String password) {
		GlobalValue.userVO = null;
		final int[] what = {0};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		new LoginCommand(handler, LoginCommand.getParamMap(user, password), true).execute();
		waitFor(() -> what[0] != 0);
		if (what[0] != 1001) {
			throw new AssertionError("login of " + user + " refused");
		}
	}
}
