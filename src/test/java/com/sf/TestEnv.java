package com.sf;

import com.sf.framework.ClientLauncher;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.stub.server.SfServerStub;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

/**
 * 测试环境：在空闲的回环端口上启动服务端替身（文件目录为临时目录，内含 excel 模板），
 * 让客户端配置指向它，登录并加载插件；另提供在 FX 线程上执行并等待的方法。
 */
public final class TestEnv {

	public static SfServerStub server;

	public static Path files;

	private static boolean pluginsLoaded;

	private TestEnv() {
	}

	/** 启动服务端替身（只启动一次），客户端的 system.server.port 指向它 */
	public static synchronized SfServerStub server() throws Exception {
		if (server == null) {
			files = Files.createTempDirectory("sfstub");
			for (File f : new File("excel").listFiles()) {
				Files.copy(f.toPath(), files.resolve(f.getName()));
			}
			server = SfServerStub.start(0, files.toFile());
			sysConfig().setProperty("system.server.port", String.valueOf(server.getPort()));
			sysConfig().setProperty("click.statistic.thread.sleep", "300");
		}
		return server;
	}

	/** 框架的系统配置（测试改写端口与统计间隔） */
	public static Properties sysConfig() throws Exception {
		Field f = SystemToolkit.class.getDeclaredField("_sys_prop");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	/** 客户端改连给定端口（0 为已关闭的回环端口，即服务端不可达）时执行，之后复原 */
	public static <T> T atPort(int port, Callable<T> c) throws Exception {
		String old = sysConfig().getProperty("system.server.port");
		if (port == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
		}
		sysConfig().setProperty("system.server.port", String.valueOf(port));
		try {
			return c.call();
		} finally {
			sysConfig().setProperty("system.server.port", old);
		}
	}

	/** 以给定用户登录（本地库清空）并加载插件，返回失败原因或 null */
	public static synchronized String signIn(String user, String password) throws Exception {
		server();
		Files.deleteIfExists(Path.of(System.getProperty("user.dir"), "data", user + ".db"));
		String error = ClientLauncher.login(user, password);
		if (!pluginsLoaded && error == null) {
			ClientLauncher.loadPlugins();
			pluginsLoaded = true;
		}
		return error;
	}

	/** 在 FX 线程上执行并等待结果 */
	public static <T> T fx(Callable<T> c) throws Exception {
		try {
			Platform.startup(() -> {
			});
			Platform.setImplicitExit(false);
		} catch (IllegalStateException started) {
		}
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(c.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	/** 等对话框出现，读出其文字后按下按钮（ok 为 true 时按确定，否则按另一个），返回文字 */
	public static String answer(boolean ok) throws Exception {
		for (int i = 0; i < 100; i++) {
			String text = fx(() -> {
				for (Window w : Window.getWindows()) {
					Node pane = w.isShowing() ? w.getScene().getRoot().lookup(".dialog-pane") : null;
					if (pane instanceof DialogPane) {
						DialogPane p = (DialogPane) pane;
						ButtonType type = p.getButtonTypes().stream()
								.filter(b -> (b.getButtonData() == ButtonData.OK_DONE) == ok).findFirst()
								.orElse(p.getButtonTypes().get(0));
						((Button) p.lookupButton(type)).fire();
						return p.getContentText();
					}
				}
				return null;
			});
			if (text != null) {
				return text;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shown");
	}

	/** 等 FX 线程把已排队的事情做完 */
	public static void waitFx() throws Exception {
		fx(() -> null);
		fx(() -> null);
	}
}
