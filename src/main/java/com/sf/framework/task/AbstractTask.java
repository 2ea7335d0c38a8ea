/*
 * Base for background tasks: subclasses implement start(), and stop() only raises a flag that
 * start() implementations read through isStopped().
 */
package com.sf.framework.task;

/**
 * <pre>
 * 功能说明：后台任务，由TaskThreadUtil在独立线程中启动
 * </pre>
 */
public abstract class AbstractTask<T> {

	/** 任务名（即线程名） */
	private String taskName;

	/** 是否已停止 */
	private volatile boolean stopped;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/** 执行任务 */
	public abstract void start() throws Exception;

	/** 停止任务 */
	public void stop() {
		// The flag is volatile, so a stop() from another thread is seen by the running task.
		stopped = true;
	}

	protected boolean isStopped() {
		return stopped;
	}
}
