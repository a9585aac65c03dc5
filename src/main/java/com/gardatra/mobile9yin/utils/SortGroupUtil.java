/*
 * Orders list entries whose "child" MemberInfo is online before offline ones, and picks a comma
 * style from the default locale's country.
 */
package com.gardatra.mobile9yin.utils;

import com.gardatra.mobile9yin.domain.MemberInfo;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class SortGroupUtil implements Comparator<Map<String, MemberInfo>>{
	
	
	public static Locale getLocaleArea(){
		String country = Locale.getDefault().getCountry();// 获取地点
		// Only country "CN" maps to Locale.CHINA; every other country gets Locale.US, which lets
		// getComma compare by identity.
		if (country.equals("CN")) {
			return Locale.CHINA;
		}
		return Locale.US;
	}

	public static String getComma() {
		Locale localeArea = getLocaleArea();
		if (localeArea == Locale.CHINA) {
			return "，";
		}
		return ",";
	}

    public int compare(Map<String, MemberInfo> item, Map<String, MemberInfo> item2) {
    	// Each map needs a "child" entry.
    	MemberInfo memberInfo = item.get("child");
    	MemberInfo memberInfo2 = item2.get("child");
    	
        boolean online = memberInfo.isOnline();
        boolean online2 = memberInfo2.isOnline();
        
        // Online entries go first, and two online or two offline entries compare equal.
        if (online && !online2) { return -1; }
        if (online2 && !online) {return 1;}
        return 0; 
    }

}
