/*
 * Posts a Java-serialized request object to the server over HTTP and deserializes the reply
 * through a class filter. This happens either on the caller's thread or on a background daemon
 * thread that hands the reply to a callback.
 */
package com.sf.framework.core.transport;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.system.SystemToolkit;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.function.Consumer;

/**
 * 客户端与服务端的通讯：HTTP POST，请求与应答都用Java序列化（应答按类过滤）
 */
public class ClientTransport {

	private static final Logger logger = LoggerFactory.getLogger(ClientTransport.class);

	/** 应答只能含本系统与JDK基础包（java.lang、java.util、java.math）的类，其它类拒绝反序列化 */
	private static final ObjectInputFilter REPLY_FILTER = ObjectInputFilter.Config
			.createFilter("com.sf.**;java.lang.*;java.util.*;java.math.*;!*");

	/**
	 * 同步发送请求
	 * 
	 * @param url 服务地址，如 /loginmgmt/getAddress
	 * @param request 请求对象（可为null）
	 * @return 服务端应答对象（可为null）
	 * @throws Exception 通讯失败、应答状态不是200或应答含过滤之外的类
	 */
	public static Object sendData(String url, Object request) throws Exception {
		// The template with url appended is passed to SystemToolkit.getConfigURL before a
		// connection is opened.
		HttpURLConnection conn = (HttpURLConnection) URI.create(SystemToolkit.getConfigURL("http://{host}:{port}" + url))
				.toURL().openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			// Closing the output stream finishes the request body; only after that is the response
			// code read.
			try (ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream())) {
				out.writeObject(request);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " : HTTP " + conn.getResponseCode());
			}
			try (ObjectInputStream in = new ObjectInputStream(conn.getInputStream())) {
				// The filter is set before readObject, so any class in the reply outside com.sf
				// and the three java packages makes readObject throw InvalidClassException.
				// java.lang.* matches only classes directly in java.lang.
				in.setObjectInputFilter(REPLY_FILTER);
				return in.readObject();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 异步发送请求（后台线程），成功后把应答交给callback
	 * 
	 * @param callback 应答回调（可为null）
	 * @param showWaiting 原接口的等待提示开关，此处不用
	 * @param cancelable 原接口的可取消开关，此处不用
	 */
	public static void sendDataAnSync(String url, Object data, Consumer<Object> callback, boolean showWaiting,
			boolean cancelable) {
		// The callback runs on this background thread, not the FX thread. It is skipped when
		// sending fails, and the failure is only logged.
		Thread thread = new Thread(() -> {
			try {
				Object reply = sendData(url, data);
				if (callback != null) {
					callback.accept(reply);
				}
			} catch (Exception e) {
				logger.error(e, "sendDataAnSync error, url:" + url);
			}
		}, "ClientTransport-" + url);
		// As a daemon thread, it does not keep the JVM alive if the request is still running at
		// exit.
		thread.setDaemon(true);
		thread.start();
	}
}
