/*
 * Buffers usage records under a private lock. append adds a record, remove cancels a recent record
 * of a function, and getItems hands the whole buffer to the poster and swaps in a fresh list. Each
 * record is an Object[] whose positions 0, 2, 3 and 4 (timestamp, funcClass, day, amount) are read
 * by remove and by StatisticPoster.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.content.UserContent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 统计数据通道
 */
class StatisticPipeline {
	private Object lock;
	private List<Object[]> buffer;
	private long statisticItemExistTime;

	public StatisticPipeline(long statisticItemExistTime) {
		lock = new Object();
		buffer = new LinkedList<Object[]>();
		this.statisticItemExistTime = statisticItemExistTime;
	}

	/**
	 * 将功能点信息添加到统计通道列表中
	 * 
	 * @param curTimestamp
	 *            触发时间
	 * @param funcName
	 *            功能点名称
	 * @param funcClass
	 *            功能点类ID
	 */
	public void append(long curTimestamp, String funcName, String funcClass, String curDay, int amt, int type) {
		synchronized (lock) {
			String online = String.valueOf(UserContent.getInstance().isOnline());
			String userName = UserContent.getInstance().getUsername();
			// Online state and user name are captured when the record is appended, not when it is
			// posted.
			buffer.add(new Object[] { curTimestamp, funcName, funcClass, curDay, amt, userName, online,
					4, type });

		}
	}

	/**
	 * 根据功能点功能点ID，将对应的功能点信息从统计通道列表中删除
	 * 
	 * @param curTimestamp
	 *            当前时间
	 * @param funcClass
	 *            功能点类ID
	 */
	public void remove(long curTimestamp, String funcClass) {
		synchronized (lock) {
			// 获取统计列表长度
			int size = buffer.size();
			Object[] item;
			for (int i = 0; i < size; i++) {
				item = buffer.get(i);
				// Only the first record for this funcClass that is younger than the lifetime is
				// removed. With a 5000 ms lifetime, a record stamped 1000 is removed at 4000 (age
				// 3000) but kept at 7000 (age 6000). The break ends the loop right after removal,
				// before the index shifts.
				if (!funcClass.equals(item[2])) {
					continue;
				} else {
					// 如果保存的功能点信息存在时间超过了规定的时间，则不将此条信息删除
					if ((curTimestamp - ((Long) item[0])) < statisticItemExistTime) {
						buffer.remove(i);
						break;
					} else {
						continue;
					}
				}
			}
		}
	}

	/**
	 * 获取当前客户端模块的所有统计信息，并清空通道
	 * 
	 * @return 统计信息，通道为空时返回null
	 */
	public Iterator<Object[]> getItems() {
		Iterator<Object[]> items = null;

		synchronized (lock) {
			if (!buffer.isEmpty()) {
				// The list is replaced rather than cleared, so the caller can iterate the old
				// records after the lock is released while new appends go to the new list. Returns
				// null when the buffer is empty.
				items = buffer.iterator();
				buffer = new LinkedList<Object[]>();
			}
		}
		return items;
	}
}
