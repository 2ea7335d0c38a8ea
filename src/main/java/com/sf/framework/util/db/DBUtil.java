/*
 * Stores objects for the logged-in user in one file holding a Java-serialized List. Every save,
 * query or delete reads the whole list, changes it and writes it back. All instances lock on
 * DBUtil.class, so these read-modify-write sequences do not interleave within this JVM.
 */
package com.sf.framework.util.db;

import com.db4o.query.Predicate;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.dbcache.ICacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能说明：用户本地缓存：每个登录用户一个文件user.dir/data/用户名.db，
 * 内容为保存的对象组成的List（Java序列化）
 * </pre>
 */
public class DBUtil {

	/** 取得当前用户的本地缓存 */
	public static ICacheManager getUserCacheManager() {
		String username = UserContent.getInstance().getUsername();
		// A null username maps to default.db.
		File file = new File(System.getProperty("user.dir") + "/data/" + (username == null ? "default" : username) + ".db");
		return new FileCacheManager(file);
	}

	/** 以文件保存的缓存，每次操作都读写整个文件 */
	private static class FileCacheManager implements ICacheManager {

		private final File file;

		private boolean released;

		FileCacheManager(File file) {
			this.file = file;
		}

		@Override
		public void save(Object obj) throws Exception {
			synchronized (DBUtil.class) {
				List<Object> list = read();
				list.add(obj);
				write(list);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> List<T> query(Class<T> clazz) throws Exception {
			List<T> result = new ArrayList<T>();
			for (Object obj : read()) {
				// Matching is by exact class, so instances of subclasses of clazz are not
				// returned.
				if (obj.getClass().equals(clazz)) {
					result.add((T) obj);
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void delete(Predicate<?> predicate) throws Exception {
			synchronized (DBUtil.class) {
				List<Object> list = read();
				// The db4o Predicate's match method decides, for each stored object, whether it is
				// removed.
				list.removeIf(((Predicate<Object>) predicate)::match);
				write(list);
			}
		}

		@Override
		public void release() {
			// Only this instance is affected; later save, query or delete calls on it throw
			// IllegalStateException from read().
			released = true;
		}

		@SuppressWarnings("unchecked")
		private List<Object> read() throws Exception {
			if (released) {
				throw new IllegalStateException("cache manager released");
			}
			synchronized (DBUtil.class) {
				if (!file.exists()) {
					// No file yet means an empty list, and the first save creates the file.
					return new ArrayList<Object>();
				}
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					return (List<Object>) in.readObject();
				}
			}
		}

		private void write(List<Object> list) throws Exception {
			// Creates the data folder on the first write; the file is then overwritten with the
			// full list.
			file.getParentFile().mkdirs();
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
				out.writeObject(list);
			}
		}
	}
}
