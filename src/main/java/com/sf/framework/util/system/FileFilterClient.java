/*
 * Rejects exactly the files held in its list and accepts every other file, including every file
 * when the list is null or empty.
 */
package com.sf.framework.util.system;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * <pre>
 * 插件Jar刷新自动更新时的文件过滤器
 * </pre>
 */
public class FileFilterClient implements FileFilter {
	/** 过滤掉的文件列表 */
	private List<File> filterFileList;

	public List<File> getFilterFileList() {
		return filterFileList;
	}

	public void setFilterFileList(List<File> filterFileList) {
		this.filterFileList = filterFileList;
	}

	public FileFilterClient() {
	}

	@Override
	public boolean accept(File pathname) {
		if(null != filterFileList 
				&& !filterFileList.isEmpty()) {
			// 过滤掉需要过滤的文件
			if(filterFileList.contains(pathname)) {
				// Matching uses File.equals, so a path must be written the same way as the listed
				// entry to be rejected.
				return false;
			}
		}
		return true;
	}
}
