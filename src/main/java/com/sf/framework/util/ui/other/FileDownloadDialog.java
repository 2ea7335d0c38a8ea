/*
 * A VBox with a path label and a progress bar that downloads a URL into a file the user picks.
 * setURLConnection must store the URL before the hosting window shows. Once the window is showing,
 * download runs on the FX thread, asks for the target file and starts a daemon Task whose progress
 * drives the bar and whose end hides the window. whenClosed cancels that Task.
 */
package com.sf.framework.util.ui.other;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.ui.FXUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * 文件下载框：显示后选择保存位置，后台下载并显示进度，完成后关闭窗口
 */
public class FileDownloadDialog extends VBox {

	private static final Logger logger = LoggerFactory.getLogger(FileDownloadDialog.class);

	private final Label fileLabel = new Label();

	private final ProgressBar progressBar = new ProgressBar(0);

	private String url;

	private Task<Void> task;

	public FileDownloadDialog() {
		super(8);
		setPadding(new Insets(16));
		progressBar.setPrefWidth(360);
		getChildren().addAll(fileLabel, progressBar);
		// 所在窗口显示后开始下载
		sceneProperty().flatMap(Scene::windowProperty).flatMap(Window::showingProperty).addListener((o, was, showing) -> {
			if (Boolean.TRUE.equals(showing) && null == task) {
				Platform.runLater(this::download);
			}
		});
	}

	/**
	 * 设置并连接下载地址
	 * 
	 * @return 连接成功（200）返回""，否则返回错误信息
	 */
	public String setURLConnection(String url) {
		this.url = url;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int code = conn.getResponseCode();
			String message = conn.getResponseMessage();
			conn.disconnect();
			// Only 200 yields the empty string; otherwise the text is the code plus the server's
			// reason phrase, such as "404 Not Found".
			return code == HttpURLConnection.HTTP_OK ? "" : code + " " + message;
		} catch (Exception e) {
			logger.error(e, "FileDownloadDialog setURLConnection " + url);
			return e.toString();
		}
	}

	/**
	 * 窗口关闭时停止下载
	 */
	public void whenClosed() {
		if (null != task) {
			task.cancel();
		}
	}

	/**
	 * 选择保存文件并在后台下载
	 */
	private void download() {
		Window window = getScene().getWindow();
		String name = "";
		try {
			String path = new URL(url).getPath();
			// The last path segment becomes the suggested name, so /files/report.pdf gives
			// report.pdf; a malformed URL leaves it empty.
			name = path.substring(path.lastIndexOf('/') + 1);
		} catch (Exception e) {
			logger.error(e);
		}
		FileChooser chooser = new FileChooser();
		chooser.setInitialFileName(name);
		File file = chooser.showSaveDialog(window);
		if (null == file) {
			window.hide();
			return;
		}
		fileLabel.setText(file.getAbsolutePath());
		task = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				URLConnection conn = new URL(url).openConnection();
				// This is -1 when the server sends no length; progress then keeps the Task's
				// initial -1, so the bar stays indeterminate and the length check below is
				// skipped.
				long total = conn.getContentLengthLong();
				long done = 0;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int n;
					// Cancellation is checked before each read, so a cancel stops the copy between
					// 8 KB blocks.
					while (!isCancelled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							updateProgress(done, total);
						}
					}
				}
				// 连接提前断开：没收全声明的长度
				if (!isCancelled() && total >= 0 && done != total) {
					throw new IOException("download interrupted: " + url);
				}
				if (isCancelled()) {
					// A cancelled task keeps the CANCELLED state whatever call returns, so neither
					// handler below runs; only the partial file is removed.
					file.delete();
				}
				return null;
			}
		};
		progressBar.progressProperty().bind(task.progressProperty());
		task.setOnSucceeded(e -> window.hide());
		task.setOnFailed(e -> {
			logger.error(task.getException(), "FileDownloadDialog download " + url);
			FXUtil.showError4Failed(window);
			window.hide();
		});
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}
}
