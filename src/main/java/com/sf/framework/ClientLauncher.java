/*
 * Command-line entry point. It signs in with the given credentials, registers the plugins listed
 * in the plugin XML, starts each plugin's timer tasks, and then launches JavaFX. In main the steps
 * run in this order: login fills UserContent, loadPlugins fills ApplicationContent and
 * SystemContent, and startPluginTasks reads the plugins that loadPlugins registered. Once JavaFX
 * starts, FXApp.start calls showFrame, which reloads both address books and shows the main frame.
 */
package com.sf.framework;

import com.sf.common.domain.user.ClientUser;
import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.core.plugin.AbstractPlugin;
import com.sf.framework.core.task.AbstractTimerTask;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.domain.TaskConfig;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.system.ISystemConstnat;
import com.sf.framework.util.system.TaskThreadUtil;
import com.sf.integration.clientrpc.domain.Common.CommonRespInfo;
import com.sf.module.system.util.AddressImportUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 客户端启动：用命令行给出的用户名与密码登录，加载插件、插件任务与地址簿，显示主窗口
 * <p>
 * 用法：ClientLauncher &lt;用户名&gt; &lt;密码&gt;
 */
public class ClientLauncher {

	private static final Logger logger = LoggerFactory.getLogger(ClientLauncher.class);

	public static void main(String[] args) throws Exception {
		// Exit code 2 means missing arguments and 1 means sign-in failed. Arguments beyond the
		// first two are ignored.
		if (args.length < 2) {
			System.err.println("Usage: ClientLauncher <username> <password>");
			System.exit(2);
		}
		String error = login(args[0], args[1]);
		if (error != null) {
			System.err.println("Sign-in failed: " + error);
			System.exit(1);
		}
		loadPlugins();
		startPluginTasks();
		// Application.launch blocks until the JavaFX application exits, so System.exit(0) runs
		// only after the UI closes and ends the JVM along with any task threads still running.
		Application.launch(FXApp.class);
		System.exit(0);
	}

	/**
	 * 登录并把用户信息放入 UserContent
	 * 
	 * @return 成功时为null，失败时为原因
	 */
	@SuppressWarnings("unchecked")
	public static String login(String username, String password) {
		// Any Exception, including a ClassCastException from an unexpected body shape or a null
		// response, is logged and its toString is returned as the reason, so exceptions do not
		// propagate to main.
		try {
			CommonRespInfo<HashMap<String, Object>> resp = (CommonRespInfo<HashMap<String, Object>>) ClientTransport
					.sendData("/loginmgmt/login", new String[] { username, password });
			HashMap<String, Object> body = resp.getResponseBody();
			// A null or false isSucc counts as failure, and the body's message entry becomes the
			// returned reason.
			if (!Boolean.TRUE.equals(resp.getIsSucc())) {
				return (String) body.get("message");
			}
			// The List casts are unchecked. A list whose elements have the wrong type passes here
			// and fails only later, when elements are read.
			UserContent.getInstance().login(username, (ClientUser) body.get("user"),
					(List<TaskConfig>) body.get("taskConfigs"), (List<String>) body.get("childMailStartNo"));
			return null;
		} catch (Exception e) {
			logger.error(e, "login error");
			return String.valueOf(e);
		}
	}

	/**
	 * 加载 plugins.xml 中的插件及其菜单项
	 */
	public static void loadPlugins() throws Exception {
		NodeList plugins;
		// try-with-resources closes the stream once parsing finishes. The NodeList stays usable
		// afterwards because the DOM is already in memory. A missing resource gives parse a null
		// stream, which throws IllegalArgumentException out to main.
		try (InputStream in = ClientLauncher.class.getClassLoader()
				.getResourceAsStream(ISystemConstnat.PLUGIN_CONFIG_XML)) {
			plugins = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("plugin");
		}
		for (int i = 0; i < plugins.getLength(); i++) {
			Element element = (Element) plugins.item(i);
			// The class attribute must name an AbstractPlugin subclass with an accessible
			// no-argument constructor. Any failure aborts the loop, so later plugins in the file
			// are not loaded.
			AbstractPlugin plugin = (AbstractPlugin) Class.forName(element.getAttribute("class"))
					.getDeclaredConstructor().newInstance();
			// The name must be set before addPlugin, which keys the registry by getName. With two
			// plugins of the same name, the later one replaces the earlier, and getJarModel
			// returns the later model for its menu items.
			plugin.setName(element.getAttribute("name"));
			ApplicationContent.getInstance().addPlugin(plugin);
			JarModel jarModel = ApplicationContent.getInstance().getJarModel(plugin.getName());
			NodeList items = element.getElementsByTagName("menuItem");
			for (int j = 0; j < items.getLength(); j++) {
				Element item = (Element) items.item(j);
				MenuItemModel menuItem = new MenuItemModel(plugin.getName(), item.getAttribute("textKey"),
						item.getAttribute("uiClass"));
				jarModel.getMenuItems().add(menuItem);
				// The menu cache is keyed by uiClass. Two items sharing a UI class leave only the
				// last one in SystemContent, though both stay in the plugin's own list.
				SystemContent.getInstance().putMenuCache(menuItem);
			}
		}
	}

	/**
	 * 启动各插件的任务（getPluginTaskImpl 每行：任务类名、周期毫秒）
	 */
	public static void startPluginTasks() throws Exception {
		// Plugins are visited in registration order. A row with fewer than two entries, or a
		// non-numeric period, throws and stops every task not yet started.
		for (AbstractPlugin plugin : ApplicationContent.getInstance().getPlugins()) {
			for (String[] row : plugin.getPluginTaskImpl()) {
				AbstractTimerTask task = (AbstractTimerTask) Class.forName(row[0]).getDeclaredConstructor()
						.newInstance();
				task.setPeriod(Long.parseLong(row[1]));
				TaskThreadUtil.startTask(task);
			}
		}
	}

	/**
	 * 加载地址簿并显示主窗口（FX线程）
	 */
	public static void showFrame() {
		// When called from FXApp.start this runs on the JavaFX application thread. Both reloads
		// finish before the frame is shown.
		AddressImportUtil.reloadShipperAddress();
		AddressImportUtil.reloadConsignerAddress();
		FXClientFrame.getInstance().show();
	}

	/**
	 * JavaFX 应用：启动后显示主窗口
	 */
	public static class FXApp extends Application {
		/**
		 * Application.launch instantiates this class reflectively, which is why it is a public
		 * static nested class with the implicit public no-argument constructor.
		 */
		@Override
		public void start(Stage primaryStage) {
			showFrame();
		}
	}
}
