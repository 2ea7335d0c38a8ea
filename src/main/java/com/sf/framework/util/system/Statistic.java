/*
 * Eagerly built singleton that collects client feature-usage records into a StatisticPipeline.
 * When enabled, it runs a StatisticPoster thread that periodically drains and uploads those
 * records. The constructor reads three system config values: the enable flag, the posting interval
 * and the item lifetime that pipeline removals use. addToPip and removeOffPip do nothing while
 * disabled, and startStatistic and stopStatistic switch both the flag and the poster thread.
 */
package com.sf.framework.util.system;

import com.sf.framework.util.date.DateUtil;

/**
 * 客户端功能点触发统计
 */
public class Statistic {
	/** 客户端功能点触发统计 */
	private static Statistic statistic;

	/** 做功能点点击统计 */
	private StatisticPoster poster;
	/** 统计通道 */
	private StatisticPipeline pipeline;
	/** 推送间隔 */
	private long statisticThreadSleep;

	/** 判断是否执行统计 */
	private boolean enableStatisticClick = false;

	static {
		statistic = new Statistic();
	}

	private Statistic() {
		// 是否统计
		String _enableStatisticClick = SystemToolkit.getSysConfig("click.statistic.enable");
		// A missing key disables statistics, and Boolean.valueOf treats any text other than "true"
		// (ignoring case) as false.
		enableStatisticClick = _enableStatisticClick == null ? false : Boolean.valueOf(_enableStatisticClick.trim());
		// 间隔执行时间
		String _threadSleep = SystemToolkit.getSysConfig("click.statistic.thread.sleep");
		// The interval defaults to 30000 ms and the item lifetime to 5000 ms. Non-numeric text
		// throws from the constructor and so fails class initialisation.
		statisticThreadSleep = _threadSleep == null ? 30000L : Long.parseLong(_threadSleep);
		// 项存在时间
		String _itemExistentTime = SystemToolkit.getSysConfig("click.statistic.item.existent.time");
		long statisticItemExistTime = _itemExistentTime == null ? 5000L : Long.parseLong(_itemExistentTime);

		pipeline = new StatisticPipeline(statisticItemExistTime);

		// 启动执行
		if (enableStatisticClick) {
			poster = new StatisticPoster(pipeline, statisticThreadSleep);
			// 启动客户端统计上传线程
			poster.startRun();
		}
	}

	public static Statistic getInstince() {
		return statistic;
	}

	/**
	 * 将功能点触发信息加入统计通道
	 * 
	 * @param funcName
	 *            功能点名称
	 * @param funcClass
	 *            功能点ID
	 */
	public void addToPip(String funcName, String funcClass, int amt, int type) {
		if (enableStatisticClick) {
			// Each record carries the trigger time in ms and the day as text. The poster merges
			// records by funcClass and that day.
			pipeline.append(DateUtil.getNow().getTime(), funcName, funcClass,
					DateUtil.getCurrDateStr("yyyy-MM-dd"), amt, type);
		}
	}

	public void removeOffPip(String funcClass) {
		if (enableStatisticClick) {
			pipeline.remove(DateUtil.getNow().getTime(), funcClass);
		}
	}

	/** 开启客户端统计功能 */
	public void startStatistic() {
		enableStatisticClick = true;
		// The same poster is reused across stop and start. startRun only makes a new thread once
		// the old loop has exited.
		if (poster == null) {
			poster = new StatisticPoster(pipeline, statisticThreadSleep);
		}
		poster.startRun();
	}

	/** 关闭客户端统计功能 */
	public void stopStatistic() {
		enableStatisticClick = false;
		if (poster != null) {
			poster.stopRun();
		}
	}

}
