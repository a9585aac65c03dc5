/*
 * File helpers: one resolves a folder on external storage, and the others write text into files in
 * the app's private storage through the application context. writeFile opens its target through
 * getFileOutputStream, which returns null instead of throwing when the file cannot be opened, and
 * then copies an input stream into it line by line.
 */
package com.gardatra.mobile9yin.utils;

import android.content.Context;
import android.os.Environment;

import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.widget.ApacheUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileHelper {
	
	private static final String BASE_PATH = "9Yin";
	
	/**
	 * When the folder cannot be created, or the path is not a directory, the problem is only
	 * logged and the File is still returned, so callers must check it themselves.
	 */
	public static File getBasePath() {
		File f = new File(Environment.getExternalStorageDirectory(), BASE_PATH);

		if (!f.exists()) {
			boolean suc = f.mkdirs();

			if (!suc) {
				Logger.e(String.format("%s cannot be created!", f.toString()));
			}
		}
		if (!f.isDirectory()) {
			Logger.e(String
					.format("%s is not a directory!", f.toString()));
		}

		return f;
	}
	
	public static OutputStream getFileOutputStream(String fileName) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE without append replaces any existing content of the file.
			fos = NYApp.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return fos;
	}
	
	/**
	 * Returns false when the file cannot be opened or the copy fails.
	 */
	public static boolean writeFile(InputStream is, String fileName) {
		OutputStream os = getFileOutputStream(fileName);
		if (os == null) {
			return false;
		}
		OutputStreamWriter osw = new OutputStreamWriter(os);
		BufferedWriter bw = new BufferedWriter(osw);
		// Copies the stream line by line with the platform default charset, ending and flushing
		// each line.
		BufferedReader bf = new BufferedReader(new InputStreamReader(is));
		String line = null;
		
		try {
			while((line = bf.readLine()) != null) {
				bw.write(line);
				bw.newLine();
				bw.flush();
			}
			// Reaching the end of input returns true; an empty stream still yields true and leaves
			// an empty file.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			ApacheUtility.close(bf);
			ApacheUtility.close(bw);
		}
	}


}
