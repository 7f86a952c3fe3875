/*
 * Stores Serializable objects on disk and shares one instance per directory. put writes through a
 * per-thread temp file and then renames it into place. getAsObject reads the key's file back and
 * turns any failure into null.
 */
package com.syretro.yingfeng4person.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存：每个目录一个实例，每个key一个文件，内容为Java序列化的对象
 */
public class ACache {
	/**
	 * Keyed by absolute path, so two File objects that name the same directory get the same
	 * instance; the map is read and written only inside the synchronized get.
	 */
	private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(File cacheDir) {
		ACache cache = mInstanceMap.get(cacheDir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(cacheDir);
			mInstanceMap.put(cacheDir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * Written to a temp file first and then renamed, so a reader on another thread never sees
	 * half a file. A null value is stored as null.
	 */
	public void put(String key, Serializable value) {
		// Runs on every call, so writes still go through after the directory has been deleted.
		cacheDir.mkdirs();
		// The thread id in the temp name keeps two threads that write the same key from sharing
		// one temp file; for example, key "user" written on thread 12 goes first to "user.12.tmp".
		File tmp = new File(cacheDir, key + "." + Thread.currentThread().getId() + ".tmp");
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(tmp));
			try {
				oos.writeObject(value);
			} finally {
				oos.close();
			}
			tmp.renameTo(new File(cacheDir, key));
		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the rename never happens, so the temp file is removed and the
			// previous value under the key is left untouched.
			tmp.delete();
		}
	}

	/**
	 * 读取缓存对象，没有或读取失败时返回null
	 */
	public Object getAsObject(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			// Deserialization errors such as an unknown class are caught below along with I/O
			// errors, so a caller cannot tell a broken entry from a missing one.
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
