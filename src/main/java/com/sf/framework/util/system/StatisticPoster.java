/*
 * Runnable whose loop sleeps for the interval, drains the pipeline, merges records of the same
 * function and day, and sends them asynchronously to "/sysmgr/statistic". Exceptions, including
 * interruption, are logged and the loop goes on. A volatile flag stops the loop. The thread field
 * is only changed inside synchronized startRun and isRunable, so a restart creates a new thread
 * only after the old loop has seen the stop.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 统计数据推送
 */
class StatisticPoster implements Runnable {
	private StatisticPipeline pipeline;

	private long sleepLong;
	private volatile boolean runable;
	/** 推送线程，退出循环后为null */
	private Thread thread;

	StatisticPoster(StatisticPipeline pipeline, long sleepLong) {
		this.pipeline = pipeline;
		this.sleepLong = sleepLong;
		runable = true;
	}

	@Override
	public void run() {
		while (isRunable()) {
			try {
				Thread.sleep(sleepLong);
				// Because the sleep comes first, the first upload happens one interval after
				// start. A null list means nothing to send.
				ArrayList<Object[]> postList = prePostToServer();
				postToServer(postList);
			} catch (InterruptedException e) {
				LoggerFactory.getLogger(Statistic.class).error(e);
			} catch (Exception e) {
				LoggerFactory.getLogger(Statistic.class).error(e);
			}
		}
	}

	/**
	 * 初始化推送列表
	 * 
	 * @return ArrayList<Object[]> 初始化后的推送列表
	 * @throws Exception
	 */
	private ArrayList<Object[]> prePostToServer() throws Exception {

		Iterator<Object[]> pipItems = pipeline.getItems();
		// 功能点通道是否有新的信息进入
		if (pipItems == null) {
			return null;
		}
		ArrayList<Object[]> postList = new ArrayList<Object[]>();
		Object[] item;
		while (pipItems.hasNext()) {
			item = pipItems.next();
			// Records with equal funcClass and day are merged into the first one seen. For
			// example, amounts 1 and 2 for "A" on the same day become one record with amount 3,
			// keeping the first record's other fields.
			if (!isExistSimilar(postList, item)) {
				postList.add(item);
			}
		}

		if (!postList.isEmpty()) {
			return postList;
		}
		return null;
	}

	/**
	 * 推送信息到统计服务器
	 * 
	 * @param postList
	 *            推送信息列表
	 * @throws Exception
	 */
	private void postToServer(ArrayList<Object[]> postList) throws Exception {
		if (postList == null) {
			return;
		}
		ClientTransport.sendDataAnSync("/sysmgr/statistic", postList, null, false, false);
	}

	/**
	 * 判断统计列表是否存在相同的记录的条件：功能点ID，功能点触发日期；存在时累加该记录的次数
	 * 
	 * @param list
	 *            统计列表
	 * @param theItem
	 *            记录
	 * @return 如果存在相同的记录，则返回true，否则返回false
	 */
	private boolean isExistSimilar(List<Object[]> list, Object[] theItem) {
		Iterator<Object[]> it = list.iterator();
		Object[] item = null;
		while (it.hasNext()) {
			item = it.next();
			if (item[2].equals(theItem[2]) && item[3].equals(theItem[3])) {
				// The stored record array is changed in place, so the pipeline item itself carries
				// the summed amount.
				item[4] = (Integer) item[4] + (Integer) theItem[4];
				return true;
			}
		}
		return false;
	}

	/** 开启推送，推送线程已退出时重新启动 */
	public synchronized void startRun() {
		runable = true;
		// If stopRun and startRun both happen before the loop checks the flag again, the old
		// thread keeps looping and no second thread is started.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/** 推送线程是否继续循环，停止时推送线程随之退出 */
	private synchronized boolean isRunable() {
		if (!runable) {
			// Clearing the field under the same monitor as startRun lets a later startRun spawn a
			// fresh thread.
			thread = null;
		}
		return runable;
	}

	public void stopRun() {
		// The loop sees this through the volatile flag at its next check, after the current sleep
		// and send finish.
		runable = false;
	}
}
