/*
 * File-backed cache in which each key maps to one file under the app cache directory. Each file
 * holds an expiry time followed by the serialized value. Writes go through write, and reads go
 * through getAsObject, which deletes a file it finds expired or unreadable. An expiry of 0 means
 * the entry never expires.
 */
package com.landeza.baoxiao.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存（应用缓存目录下的 ACache 目录）：每个 key 一个文件，存过期时间和序列化的值
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		// The cast selects the Serializable overload, which stores the value with no expiry,
		// rather than calling this method again.
		put(key, (Serializable) value);
	}

	/** saveTime 秒后过期 */
	public void put(String key, String value, int saveTime) {
		// Example: saveTime 60 at clock t stores t + 60000; the 1000L keeps the multiplication in
		// long arithmetic.
		write(key, value, System.currentTimeMillis() + saveTime * 1000L);
	}

	public void put(String key, Serializable value) {
		write(key, value, 0);
	}

	/** 无此 key 或已过期时为 null */
	public String getAsString(String key) {
		Object value = getAsObject(key);
		// A stored non-String object reads as null here, as if the key were absent.
		return value instanceof String ? (String) value : null;
	}

	/** 无此 key 或已过期时为 null */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			long expires = in.readLong();
			// Returns the value while the clock is before the stored expiry; otherwise control
			// falls through to delete the file.
			if (expires == 0 || System.currentTimeMillis() < expires) {
				return in.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		file.delete();
		return null;
	}

	public void remove(String key) {
		file(key).delete();
	}

	private void write(String key, Serializable value, long expires) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeLong(expires);
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal, so the key's own characters never appear
		// in the path.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
