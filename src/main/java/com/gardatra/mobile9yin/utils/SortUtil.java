/*
 * Orders MemberInfo objects online first and picks a full-width comma for Chinese country
 * settings, else an ASCII comma.
 */
package com.gardatra.mobile9yin.utils;

import com.gardatra.mobile9yin.domain.MemberInfo;

import java.util.Comparator;
import java.util.Locale;

public class SortUtil implements Comparator<MemberInfo>{
	
	public static Locale getLocaleArea(){
		String country = Locale.getDefault().getCountry();// 获取地点
		if (country.equals("CN")) {
			return Locale.CHINA;
		}
		return Locale.US;
	}

	public static String getComma() {
		Locale localeArea = getLocaleArea();
		// The == check holds because getLocaleArea returns the shared Locale constants.
		if (localeArea == Locale.CHINA) {
			return "，";
		}
		return ",";
	}

    /**
     * Online members are placed before offline ones, and two online or two offline members compare
     * equal.
     */
    public int compare(MemberInfo memberInfo, MemberInfo memberInfo2) {
        // Ties return 0, so a stable sort such as Collections.sort keeps each group's existing
        // order.
        boolean online = memberInfo.isOnline();
        boolean online2 = memberInfo2.isOnline();
        
        if (online && !online2) { return -1; }
        if (online2 && !online) {return 1;}
        return 0; 
    }

}
