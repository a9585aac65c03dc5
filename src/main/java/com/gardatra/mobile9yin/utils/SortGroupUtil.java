package com.gardatra.mobile9yin.utils;

import com.gardatra.mobile9yin.domain.MemberInfo;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Compares maps by the MemberInfo stored under "child"; every map must contain that key.
 */
public class SortGroupUtil implements Comparator<Map<String, MemberInfo>>{
	
	
	/**
	 * Only country "CN" maps to CHINA, and everything else maps to US; getComma uses this to pick
	 * the full-width comma.
	 */
	public static Locale getLocaleArea(){
		String country = Locale.getDefault().getCountry();// 获取地点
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

    public int compare(Map<String, MemberInfo> memberInfoMaphttps, Map<String, MemberInfo> memberInfoMaphttps2) {
    	MemberInfo memberInfo = memberInfoMaphttps.get("child");
    	MemberInfo memberInfo2 = memberInfoMaphttps2.get("child");
    	
        boolean isDone = memberInfo.isOnline();
        boolean isDone2 = memberInfo2.isOnline();
        
        // Online entries go first, and two online or two offline entries compare equal.
        if (isDone && !isDone2) { return -1; }
        if (isDone2 && !isDone) {return 1;}
        return 0; 
    }

}
