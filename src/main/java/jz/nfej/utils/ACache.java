/*
 * Keeps byte values on disk, one file per key inside a named directory under the app cache
 * directory, each file starting with an 8-byte big-endian expiry time in milliseconds. Strings are
 * stored as UTF-8 and objects through Java serialization; both paths end in write, and both
 * getters go through read, which strips the header and deletes the file when it is too short or
 * expired. Instances are shared per absolute directory path, so every caller naming the same cache
 * gets the same object and the same lock around write and read.
 */
package jz.nfej.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录下的 cacheName 目录里。
 * 值可以带有效期（秒），过期后读出为 null 并删除。
 */
public class ACache {
	private static final String DEFAULT_NAME = "ACache";
	/** 文件头：8 字节的过期时刻（毫秒，0 为永不过期） */
	private static final int HEADER_SIZE = 8;
	private static final Map<String, ACache> mInstances = new HashMap<String, ACache>();

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		// The directory is created here and again in every write, so puts still work if the
		// directory is deleted later.
		mDir.mkdirs();
	}

	public static ACache get(Context context) {
		return get(context, DEFAULT_NAME);
	}

	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		ACache cache = mInstances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			mInstances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public void put(String key, String value) {
		put(key, value, 0);
	}

	/**
	 * 存字符串，saveTime 秒后过期（0 为不过期）
	 */
	public void put(String key, String value, int saveTime) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			write(key, value.getBytes("UTF-8"), saveTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 存可序列化的对象
	 */
	public void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// Serialized objects are always written with saveTime 0, so they never expire.
			write(key, bytes.toByteArray(), 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	/**
	 * 清空这个缓存目录
	 */
	public void clear() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File file(String key) {
		// 键的 MD5 作文件名，键里的 "/" 等字符不影响路径
		try {
			// The file name is always 32 hex characters; a null key throws inside the try and
			// surfaces as IllegalStateException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(mDir, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized void write(String key, byte[] data, int saveTime) throws IOException {
		mDir.mkdirs();
		// The product is computed as long, so large second counts do not overflow int; saveTime 60
		// gives now + 60000, while 0 or any negative value gives 0, which means no expiry.
		long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
		FileOutputStream out = new FileOutputStream(file(key));
		try {
			// The most significant byte goes first: i = 7 shifts by 56 bits and i = 0 writes the
			// lowest byte, the order read reassembles.
			for (int i = HEADER_SIZE - 1; i >= 0; i--) {
				out.write((int) (deadline >>> (i * 8)));
			}
			out.write(data);
		} finally {
			out.close();
		}
	}

	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				in.close();
			}
			byte[] all = out.toByteArray();
			// A file shorter than the header cannot hold a deadline, so it is removed and reads as
			// missing.
			if (all.length < HEADER_SIZE) {
				f.delete();
				return null;
			}
			long deadline = 0;
			for (int i = 0; i < HEADER_SIZE; i++) {
				// Each step shifts left one byte and ORs in the next byte masked to 0..255, so
				// header bytes 00…00 01 02 give 258; the mask stops negative bytes from
				// sign-extending.
				deadline = (deadline << 8) | (all[i] & 0xff);
			}
			// Expiry is checked only on read; an expired file stays on disk until its key is read
			// or the cache is cleared.
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				f.delete();
				return null;
			}
			byte[] data = new byte[all.length - HEADER_SIZE];
			System.arraycopy(all, HEADER_SIZE, data, 0, data.length);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
