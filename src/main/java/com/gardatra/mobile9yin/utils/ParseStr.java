/*
 * Fills a map from key=value lines of a file or reader.
 */
package com.gardatra.mobile9yin.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class ParseStr {
	
	public static void	parseLanguage(BufferedReader br,Map<String,String> lanRes)throws IOException{
		String str;
		while ((str = br.readLine()) != null) {
			// Each line needs an "="; the key is the lowercased text before the first one and the
			// value is the rest, so "Ab=c=d" stores "ab" to "c=d".
			int pos = str.indexOf("=");
			String key = str.substring(0, pos).toLowerCase();
			String value = str.substring(pos + 1, str.length());
			lanRes.put(key, value);
		}
	}
	
	public static void parseLanguage(File file,Map<String,String> lanRes)throws IOException{
		BufferedReader buf = new BufferedReader(new FileReader(file));
		try {
			parseLanguage(buf, lanRes);
		} finally {
			buf.close();
		}
	}
}
