package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.framework.core.task.AbstractTimerTask;
import com.sf.framework.task.AbstractTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TaskThreadUtil 启动任务直到结束；FileFilterClient 过滤文件
 */
class TaskThreadUtilTest {

	/** 记录运行线程，结束时（stop）放行 */
	static class RecordingTask extends AbstractTask<Object> {
		/**
		 * Counted down in stop, so a successful await shows the task was run to its end.
		 */
		final CountDownLatch stopped = new CountDownLatch(1);
		boolean fail;
		/**
		 * Volatile because the task thread writes it and the test thread reads it.
		 */
		volatile Thread thread;

		@Override
		public void start() throws Exception {
			thread = Thread.currentThread();
			if (fail) {
				throw new IllegalStateException("任务失败");
			}
		}

		@Override
		public void stop() {
			// The base stop runs first; the latch is released only after it.
			super.stop();
			stopped.countDown();
		}
	}

	/** 定时任务：计数 */
	static class CountingTimerTask extends AbstractTimerTask {
		final AtomicInteger runs = new AtomicInteger();

		@Override
		public void taskWorking() {
			runs.incrementAndGet();
		}
	}

	@Test
	void startTaskRunsTheTaskToItsEndOnANamedThread() throws Exception {
		RecordingTask task = new RecordingTask();
		TaskThreadUtil.startTask(task);
		assertTrue(task.stopped.await(5, TimeUnit.SECONDS));
		// The name is Task-Thread-, the class name, a space, then a suffix that differs per start,
		// as the failing task shows.
		assertTrue(task.getTaskName().startsWith("Task-Thread-" + RecordingTask.class.getName() + " "));
		assertEquals(task.getTaskName(), task.thread.getName());
		// 出错的任务也会被停止
		RecordingTask failing = new RecordingTask();
		failing.fail = true;
		TaskThreadUtil.startTask(failing);
		assertTrue(failing.stopped.await(5, TimeUnit.SECONDS));
		assertNotEquals(task.getTaskName(), failing.getTaskName());
	}

	@Test
	void timerTaskRepeatsUntilStopped() throws Exception {
		CountingTimerTask timer = new CountingTimerTask();
		timer.setPeriod(20);
		TaskThreadUtil.startTask(timer);
		// Waits at most 5 seconds for three runs at a 20 ms period.
		long end = System.currentTimeMillis() + 5000;
		while (timer.runs.get() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(timer.runs.get() >= 3);
		timer.stop();
		// The first sleep lets a run already in progress finish; after that the count must not
		// change for another 100 ms.
		Thread.sleep(100);
		int runs = timer.runs.get();
		Thread.sleep(100);
		assertEquals(runs, timer.runs.get());
		// 周期为0：只执行一次
		CountingTimerTask once = new CountingTimerTask();
		TaskThreadUtil.startTask(once);
		Thread.sleep(200);
		assertEquals(1, once.runs.get());
	}

	@Test
	void fileFilterLeavesOutListedFiles(@TempDir Path dir) throws Exception {
		File a = Files.createFile(dir.resolve("a.jar")).toFile();
		File b = Files.createFile(dir.resolve("b.jar")).toFile();
		FileFilterClient filter = new FileFilterClient();
		// With no list set, the filter accepts every file.
		assertEquals(2, dir.toFile().listFiles(filter).length);
		filter.setFilterFileList(List.of(a));
		assertArrayEquals(new File[] { b }, dir.toFile().listFiles(filter));
	}
}
