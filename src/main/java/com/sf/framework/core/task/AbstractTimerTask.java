/*
 * Runs taskWorking() again and again, pausing period milliseconds between runs, until stop() is
 * called; a period of 0 or less runs it once.
 */
package com.sf.framework.core.task;

import com.sf.framework.task.AbstractTask;

/**
 * <pre>
 * 功能说明：定时任务：启动时立即执行一次，之后每隔period毫秒执行一次，直到停止；
 * period小于等于0时只执行一次
 * </pre>
 */
public abstract class AbstractTimerTask extends AbstractTask<Object> {

	/** 执行间隔（毫秒） */
	private long period;

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	@Override
	public void start() throws Exception {
		while (!isStopped()) {
			taskWorking();
			if (period <= 0) {
				return;
			}
			// The stopped check and the wait share stop()'s lock, so a stop cannot slip in between
			// them and leave the loop waiting a full period.
			synchronized (this) {
				if (!isStopped()) {
					wait(period);
				}
			}
		}
	}

	/** 停止并唤醒等待中的任务 */
	@Override
	public void stop() {
		super.stop();
		synchronized (this) {
			notifyAll();
		}
	}

	/** 每次定时执行的工作 */
	public abstract void taskWorking();
}
