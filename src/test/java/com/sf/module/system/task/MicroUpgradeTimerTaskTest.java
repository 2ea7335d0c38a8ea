/*
 * Checks the micro-upgrade task that fetches changed client files from the server. The first test
 * takes the task class from SystemPlugin's task table and runs it on a timer, and the second
 * builds it directly. Rewriting TestEnv.files/beauty.jpg changes what the server serves. user.dir
 * points at a temporary directory for each test, so downloads and update.ini land there, and it is
 * put back afterwards. downloaded() is the success check: the local copy equals the served content
 * and update.ini records the server's version.
 */
package com.sf.module.system.task;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;
import com.sf.framework.core.task.AbstractTimerTask;
import com.sf.framework.util.system.DownloadUtil;
import com.sf.framework.util.system.TaskThreadUtil;
import com.sf.module.system.SystemPlugin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MicroUpgradeTimerTaskTest {

	@TempDir
	Path dir;

	private String userDir;

	@BeforeEach
	void useTempDir() throws Exception {
		TestEnv.server();
		// user.dir is JVM-wide, so the old value is kept for restore() to put back.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void restore() throws Exception {
		System.setProperty("user.dir", userDir);
		// Removes the served file so later tests are not offered it.
		Files.deleteIfExists(TestEnv.files.resolve("beauty.jpg"));
	}

	@Test
	void pluginTaskDownloadsChangedFileAndRecordsVersion() throws Exception {
		String[] row = new SystemPlugin().getPluginTaskImpl()[0];
		// Column 0 of the first task row is a class name, instantiated by reflection through its
		// no-argument constructor.
		AbstractTimerTask task = (AbstractTimerTask) Class.forName(row[0]).getDeclaredConstructor().newInstance();
		// A short period lets the running task pick up the second version within awaitDownloaded's
		// wait.
		task.setPeriod(100);
		// The nanoTime suffix makes every write differ, so the server's version changes each time.
		serve("v1 " + System.nanoTime());
		TaskThreadUtil.startTask(task);
		try {
			awaitDownloaded();
			// 服务端文件变了：再次下载并记录新版本
			serve("v2 " + System.nanoTime());
			awaitDownloaded();
		} finally {
			// Stopped in finally so the timer does not keep running when an assertion fails.
			task.stop();
		}
	}

	@Test
	void unchangedOrMissingFileIsNotDownloaded() throws Exception {
		serve("same " + System.nanoTime());
		MicroUpgradeTimerTask task = new MicroUpgradeTimerTask();
		task.taskWorking();
		assertTrue(downloaded());
		Path local = dir.resolve("beauty.jpg");
		// The local copy now differs from the server's while update.ini still records the server's
		// version. A second run must leave it alone, because the server file has not changed.
		Files.writeString(local, "local");
		task.taskWorking();
		assertEquals("local", Files.readString(local));
		// 服务端没有的文件（404）不下载
		assertFalse(Files.exists(dir.resolve("images/regist.jpg")));
	}

	@Test
	void interruptedDownloadKeepsTheOldFile() throws Exception {
		Path local = dir.resolve("beauty.jpg");
		Files.writeString(local, "old");
		// 只发出声明长度的一部分就断开连接
		HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cut.createContext("/", ex -> {
			// Declares 100 bytes but sends 10 and then stops, so the client reads a truncated
			// body.
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write(new byte[10]);
			ex.getResponseBody().flush();
			ex.getHttpContext().getServer().stop(0);
		});
		cut.start();
		// atPort sends the download to this server's port, and the short body must surface as an
		// IOException.
		assertThrows(IOException.class, () -> TestEnv.atPort(cut.getAddress().getPort(), () -> {
			DownloadUtil.downloadClientFile("beauty.jpg");
			return null;
		}));
		assertEquals("old", Files.readString(local));
		// A single entry means no partial or temporary file was left beside the old one.
		assertEquals(1, dir.toFile().list().length);
	}

	private static void serve(String content) throws Exception {
		Files.writeString(TestEnv.files.resolve("beauty.jpg"), content);
	}

	/** 本地文件与服务端相同，update.ini 记录了服务端版本 */
	private boolean downloaded() throws Exception {
		Path local = dir.resolve("beauty.jpg"), ini = dir.resolve("update.ini");
		Properties p = new Properties();
		if (Files.exists(ini)) {
			try (Reader r = Files.newBufferedReader(ini)) {
				p.load(r);
			}
		}
		// All three must hold: the file exists, its content matches the served file, and
		// update.ini holds the server's version for that name.
		return Files.exists(local)
				&& Files.readString(TestEnv.files.resolve("beauty.jpg")).equals(Files.readString(local))
				&& DownloadUtil.getRemoteVersion("beauty.jpg").equals(p.getProperty("beauty.jpg"));
	}

	private void awaitDownloaded() throws Exception {
		// Polls at most 50 times with 100 ms sleeps, about 5 seconds. It then asserts once more so
		// that a timeout fails on the real state.
		for (int i = 0; i < 50 && !downloaded(); i++) {
			Thread.sleep(100);
		}
		assertTrue(downloaded());
	}
}
