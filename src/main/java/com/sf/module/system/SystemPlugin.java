/*
 * Supplies the framework with one task entry: a task class name paired with a numeric string.
 */
package com.sf.module.system;

import com.sf.framework.core.plugin.AbstractPlugin;

public class SystemPlugin extends AbstractPlugin{

	@Override
	public String[][] getPluginTaskImpl() {
		return new String[][] { { "com.sf.module.system.task.MicroUpgradeTimerTask", "600000" } };
	}

}
