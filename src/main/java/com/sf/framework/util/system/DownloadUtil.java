/*
 * Asks the configured server for a file's version and downloads files into the working directory
 * over HTTP GET. Both calls build their URL through open, which has SystemToolkit fill in the host
 * and port template. getRemoteVersion turns every failure into null, while downloadClientFile lets
 * failures propagate and replaces the local file only once the whole body has arrived.
 */
package com.sf.framework.util.system;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * 客户端文件下载（微升级）：向服务端查询文件版本、下载文件到客户端目录
 */
public class DownloadUtil {

	private static final Logger logger = LoggerFactory.getLogger(DownloadUtil.class);

	/**
	 * 获取服务端文件的版本
	 * 
	 * @param file 文件名（相对客户端目录）
	 * @return 版本，未知时为null
	 */
	public static String getRemoteVersion(String file) {
		try {
			HttpURLConnection conn = open("/version/" + file);
			// Any other status, such as 404, counts as an unknown version rather than an error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				// Trimmed so a trailing newline in the body does not become part of the version.
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			}
		} catch (Exception e) {
			logger.error(e, "getRemoteVersion error, file:" + file);
			return null;
		}
	}

	/**
	 * 下载服务端文件到 user.dir/file
	 * 
	 * @param file 文件名（相对客户端目录）
	 */
	public static void downloadClientFile(String file) throws Exception {
		File target = new File(System.getProperty("user.dir"), file);
		HttpURLConnection conn = open("/download/" + file);
		try (InputStream in = conn.getInputStream()) {
			target.getParentFile().mkdirs();
			// 先下载到同目录的临时文件，收全后再替换，下载中断时原文件不变
			Path temp = Files.createTempFile(target.getParentFile().toPath(), target.getName(), ".download");
			try {
				long size = Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
				// A negative length means the server sent none, so the check runs only when it is
				// known; for example, 1000 bytes declared but 600 copied throws here, before the
				// move.
				if (conn.getContentLengthLong() >= 0 && size != conn.getContentLengthLong()) {
					throw new IOException("download interrupted: " + file);
				}
				Files.move(temp, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				// After a successful move the temp file is already gone; after a failure this
				// removes the partial download.
				Files.deleteIfExists(temp);
			}
		}
	}

	/**
	 * 打开服务端地址的GET连接（应答不是200时 getInputStream 抛出异常）
	 */
	private static HttpURLConnection open(String path) throws Exception {
		String url = SystemToolkit.getConfigURL("http://{host}:{port}" + path);
		return (HttpURLConnection) URI.create(url).toURL().openConnection();
	}
}
