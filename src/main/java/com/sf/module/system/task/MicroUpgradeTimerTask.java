/*
 * On each taskWorking run, compares every listed client file's remote version with its local one
 * and, when they differ, downloads the file and only then records the remote version locally. Each
 * file is handled in its own try, so one failure is logged and the remaining files are still
 * checked.
 */
package com.sf.module.system.task;

import com.sf.framework.core.task.AbstractTimerTask;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.system.DownloadUtil;
import com.sf.framework.util.system.SystemToolkit;

public class MicroUpgradeTimerTask extends AbstractTimerTask { 

	private final String[] fileList = new String[] { 
			"beauty.jpg", "images/title.jpg", "images/regist.jpg" };

	
	private static final Logger logger = LoggerFactory.getLogger(MicroUpgradeTimerTask.class);
	
	@Override
	public void taskWorking() { 
		for(String filename : fileList) {
			try {
				compareDownload(filename);	
			} catch (Throwable e) {
				logger.error(e);
			}
		} 
	} 
 
	private void compareDownload(String filename) {
		String remoteVersion = DownloadUtil.getRemoteVersion(filename);
		String localVersion = SystemToolkit.getVersion(filename);
		// If either version is null, the file is skipped and nothing is downloaded.
		if (remoteVersion != null && localVersion != null
				&& !localVersion.equals(remoteVersion)) {
			try {
				DownloadUtil.downloadClientFile(filename); 
				SystemToolkit.updateVersion(filename, remoteVersion);
			} catch (Exception e) {
				logger.error(e);
			}
		}
	} 

}
