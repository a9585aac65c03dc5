/*
 * Downloads news images into the app's picture directory and names each file after its URL. Both
 * the saving and the stream-returning entry points open a plain GET connection with 15-second
 * timeouts. Saving streams into a temporary file and renames it into place only after the whole
 * body has been written.
 */
package com.gardatra.mobile9yin.widget;

import com.gardatra.mobile9yin.utils.HttpUtil;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 资讯图片的下载与本地路径
 */
public class ApacheUtility {

	public static final String TAG = "ApacheUtility";

	/**
	 * 图片目录, 以分隔符结尾
	 */
	public static String getImagePath() {
		// The trailing slash lets callers append a file name directly.
		return HttpUtil.getDirPath(HttpUtil.PIC_DIR) + "/";
	}

	public static String getFileName(String url) {
		String name = HttpUtil.getFileName(url, 0);
		// 地址中没有扩展名时以地址的哈希值命名
		return name != null ? name : String.valueOf(url.hashCode());
	}

	/**
	 * 下载到 getImagePath() + getFileName(url). 先写临时文件, 成功后改名, 失败时不留文件
	 */
	public static void saveFileToSDCard(String url) {
		File file = new File(getImagePath() + getFileName(url));
		// The partial download goes to a ".tmp" sibling, so the final name only ever appears on a
		// complete file.
		File temp = new File(file.getPath() + ".tmp");
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getInputStream(url);
			fos = new FileOutputStream(temp);
			byte[] b = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			// Closed before the rename so every byte is on disk; nulling it stops the finally
			// block from closing it a second time.
			fos.close();
			fos = null;
			temp.renameTo(file);
		} catch (Exception e) {
			LogUtil.e(TAG, "download failed: " + url, e);
		} finally {
			close(fos);
			close(is);
			// After a successful rename the temporary file no longer exists, so this only removes
			// what a failed download left behind.
			temp.delete();
		}
	}

	/**
	 * GET 请求的输入流, 失败时返回 null
	 */
	public static InputStream getInputStreamByURL(String url) {
		try {
			return getInputStream(url);
		} catch (Exception e) {
			LogUtil.e(TAG, "open failed: " + url, e);
			return null;
		}
	}

	private static InputStream getInputStream(String address) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
		// Connecting and reading each give up after 15 seconds, and the exception then lands in
		// the caller's catch.
		con.setConnectTimeout(15000);
		con.setReadTimeout(15000);
		return con.getInputStream();
	}

	/**
	 * Swallows close failures so cleanup in a finally block cannot throw over the original error.
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// 忽略
			}
		}
	}
}
