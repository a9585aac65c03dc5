/*
 * Static helpers for the app. They build MemberInfo objects from a display name, a status string
 * and a type code, and strip img, a, font and br tags from message text. They also check installed
 * packages, and format a level as Chinese numerals, a money amount in dian/liang/wen units and a
 * second count as days, hours and minutes. The rest produce an uppercase hex MD5 and check whether
 * the app's process is in the background. Most helpers read resource strings through
 * NYApp.getContext(), so the application context must already exist; only readStr uses the NYApp
 * held by an instance.
 */
package com.gardatra.mobile9yin.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.domain.MemberInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class Utils {
	
	public static final String MOBILERADERS_PACKAGE = "com.snail";		//手机雷达安装包名字
	public static final String KUAIHUOLIN_PACKAGE = "com.gardatra.mobile9yingame";  //快活林安装包的名字
	/**
	 * Used only by readStr, so that method needs an instance built with a non-null app.
	 */
	private NYApp app;
	
	public Utils(NYApp app){ 
		this.app = app;
	}
	
	/**
	 * A duration split into whole days, hours and minutes, produced by secToString.
	 */
	public static class Time {
		public Long day;
		public Long hour;
		public Long minute;
		Time(Long day, Long hour, Long minute) {
			this.day = day;
			this.hour = hour;
			this.minute = minute;
		}
		public String toString() {
			
			// The pattern is rebuilt from three resource strings on each call, so each %s is
			// followed by its unit. For example, 1, 2 and 3 give "1", the day unit, "2", the hour
			// unit, "3" and the minute unit.
			String formatStr = "%s"+NYApp.getContext().getString(R.string.format_day)+
					"%s"+NYApp.getContext().getString(R.string.format_hour)+
					"%s"+NYApp.getContext().getString(R.string.format_minute);
			return String.format(formatStr, 
					day.toString(),
					hour.toString(),
					minute.toString()
			);
		}
	}
	/**
	 * Wraps one member in a single-entry map under the key "child".
	 */
	public static Map<String,MemberInfo> getChildItem(MemberInfo memberInfo) {
		Map<String,MemberInfo> map = new HashMap<String, MemberInfo>();
		map.put("child", memberInfo);
		return map;
	}

	/**
	 * Returns a new, unsaved MemberInfo. A null or blank status becomes "-1". Type 0 is online and
	 * not mobile whatever the status, and its status is never parsed. Types 1, 2 and -1 share one
	 * rule: 200 means online and mobile, 0 means online, and anything else is offline. Every other
	 * type reads 1 as online and 2 as online and mobile. Where mobile is not set, it keeps
	 * MemberInfo's default. A non-numeric status throws NumberFormatException for every type
	 * except 0.
	 */
	public static MemberInfo getMemberInfo(String displayName,String status,int type) {
		MemberInfo memberInfo = new MemberInfo();									
		memberInfo.setDisplayName(displayName);
		memberInfo.setType(type);
		
		if(status == null || "".equals(status.trim())){
		  	status = "-1";
		}
		if(type == 0){
			memberInfo.setOnline(true);
			memberInfo.setMobile(false);
			
		}else if (type == 1){	
			// The Integer from valueOf is unboxed against the int literal, so this compares
			// values, not references.
			if(Integer.valueOf(status) == 200){
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else if (Integer.valueOf(status) == -1) {
				memberInfo.setOnline(false);
			}else if(Integer.valueOf(status) == 0){
				memberInfo.setOnline(true);
			}else{
				memberInfo.setOnline(false);
			}
		}else if(type == 2){
			if(Integer.valueOf(status) == 200){
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else if (Integer.valueOf(status) == -1) {
				memberInfo.setOnline(false);
			}else if(Integer.valueOf(status) == 0){
				memberInfo.setOnline(true);
			}else{
				memberInfo.setOnline(false);
			}
		}else if (type == -1) {
			if(Integer.valueOf(status) == 200){
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else if (Integer.valueOf(status) == -1) {
				memberInfo.setOnline(false);
			}else if(Integer.valueOf(status) == 0){
				memberInfo.setOnline(true);
			}else{
				memberInfo.setOnline(false);
			}
		}else {
			// Types outside 0, 1, 2 and -1 use a different status code set from the branches
			// above.
			if(1 == Integer.valueOf(status)){
				memberInfo.setOnline(true);
				memberInfo.setMobile(false);
			}else if(2 == Integer.valueOf(status)) {
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else {
				memberInfo.setOnline(false);
			}
		}
		return memberInfo;
	}
	
	
	/**
	 * Same status rules as getMemberInfo, but it starts from the first stored row with this
	 * display name. The mobile flag is set only by a mobile status and cleared by any other. The
	 * result is not saved here.
	 */
	public static MemberInfo getMemberInfoIfExists(String displayName,String status,int type) {
		// Queries the displayname column through LitePal; when several rows share the name, only
		// the first returned row is reused.
		List<MemberInfo> memberInfoList = DataSupport.where("displayname = ?",displayName)
				.execute(MemberInfo.class);
		MemberInfo memberInfo ;
		if(memberInfoList.size() > 0){
			memberInfo = memberInfoList.get(0);
		}else{
			memberInfo = new MemberInfo();
		}
		if(status == null || "".equals(status.trim())){
		  	status = "-1";
		}
		memberInfo.setDisplayName(displayName);
		memberInfo.setType(type);
		// The row may come from storage, so without this reset a saved true would survive a status
		// of 0 or a type of 0.
		memberInfo.setMobile(false);
		if(type == 0){
			memberInfo.setOnline(true);
			memberInfo.setMobile(false);
			
		}else if (type == 1){	
			if(Integer.valueOf(status) == 200){
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else if (Integer.valueOf(status) == -1) {
				memberInfo.setOnline(false);
			}else if(Integer.valueOf(status) == 0){
				memberInfo.setOnline(true);
			}else{
				memberInfo.setOnline(false);
			}
		}else if(type == 2){
			if(Integer.valueOf(status) == 200){
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else if (Integer.valueOf(status) == -1) {
				memberInfo.setOnline(false);
			}else if(Integer.valueOf(status) == 0){
				memberInfo.setOnline(true);
			}else{
				memberInfo.setOnline(false);
			}
		}else if (type == -1) {
			if(Integer.valueOf(status) == 200){
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else if (Integer.valueOf(status) == -1) {
				memberInfo.setOnline(false);
			}else if(Integer.valueOf(status) == 0){
				memberInfo.setOnline(true);
			}else{
				memberInfo.setOnline(false);
			}
		}else {
			if(1 == Integer.valueOf(status)){
				memberInfo.setOnline(true);
				memberInfo.setMobile(false);
			}else if(2 == Integer.valueOf(status)) {
				memberInfo.setOnline(true);
				memberInfo.setMobile(true);
			}else {
				memberInfo.setOnline(false);
			}
		}
		return memberInfo;
	}
	
	/**
	 * The .*? patterns are non-greedy, so each match stops at the first '>'. For example, "<font
	 * color=red>hi</font>" becomes "hi". Text between tags is kept, and a null str throws. Both
	 * the input and the result are logged.
	 */
	public static String getMessageContent(String str) {		
		LogUtil.d("TAG", "before cast is " + str);		
		String strNew = str.replaceAll("<img.*?>","");
		strNew = strNew.replaceAll("</img>","");
		strNew = strNew.replaceAll("<a.*?>","");
		strNew = strNew.replaceAll("</a>","");
		strNew = strNew.replaceAll("<font.*?>","");
		strNew = strNew.replaceAll("</font>","");
		strNew = strNew.replaceAll("<br.*?>","");
		LogUtil.d("TAG", "after cast is " + strNew);
	    return strNew;
	}	
	
	/**
	 * A null or empty name returns false without querying packages; otherwise the name must match
	 * an installed package exactly.
	 */
	public static boolean  isInstalled(String packageName) {
		if(!TextUtils.isEmpty(packageName))
		  return getAppPackageList().contains(packageName);
		return false;
	}
	
	/**
	 * Builds the list from getInstalledPackages(0) on every call, where flag 0 asks for no extra
	 * package details. The list is empty when nothing is returned.
	 */
	public static List<String> getAppPackageList(){
		List<String> packageList = new ArrayList<String>(); 
		PackageManager pm = NYApp.getContext().getPackageManager(); 
		List<PackageInfo> list = pm.getInstalledPackages(0); 
		if(null != list && list.size() > 0){
			for(PackageInfo pi : list){
				packageList.add( pi.packageName);
			}
		}
		return packageList;
    }
	
	/**
	 * The key is lowercased before lookup, so callers may pass any case; a null string throws.
	 */
	public String readStr(String string){
		 return app.getAppConfig().getDesc(string.toLowerCase()) ;
	}
	
	/**
	 * Fills the current_level format string with the numeral from getNumber.
	 */
	public static String getChinaNum(int level) { 
		return String.format(NYApp.getContext().getString(R.string.current_level), getNumber(level));
		        
    } 
	
	/**
	 * Level 0 gives 零 and 1 to 9 give a single numeral. Levels 10 to 99 go through getTen, 100
	 * gives 一百, and 101 to 199 give 一百 plus getTen of the remainder. Level 200 and above gives 满级.
	 * For example, 15 gives 十五, 105 gives 一百零五 and 120 gives 一百二十. A negative level indexes cnArr
	 * below zero and throws ArrayIndexOutOfBoundsException.
	 */
	public static String getNumber(int level) {
		String[] cnArr = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
                "零" };
		String result = "";
		if(level == 0){
			result = cnArr[10];
		}
		else if(level< 10)	
		{	result = cnArr[level - 1];
		}else if(level > 99 && level < 200 ) {
			int level_rest = level%100;
			if(level_rest == 0){
				result ="一百";
			}else{
				result = "一百" + getTen(cnArr,level_rest , true);
			}
		}else if(level >= 200) {
			result ="满级";
		}else{
			result = getTen(cnArr, level, false) ;
		}
		return result;
	}
	
	private static String getTen(String [] cnArr,int num, boolean isHundred) {
		StringBuilder result = new StringBuilder();
		if(num < 10){
			// Reached only for a hundreds remainder under 10, so the gap is marked with 零, as in
			// 105 → 零五.
			result.append(cnArr[10]).append(cnArr[num-1]);
			return result.toString();
		}else {
			int first = num /10;
			int second = num %10;
			// Round tens end in 十 with no unit numeral, as in 30 → 三十.
			if(first == 0 || second == 0) {
				if(isHundred) {
					// Inside the hundreds, the tens numeral 1 is kept: 110 becomes 一百一十, while a
					// plain 10 gives 十.
					result.append(cnArr[first - 1]).append(cnArr[9]);
				}else{
					// 十位为1（10~19）时不追加“一”
					result.append(first == 1 ? "": cnArr[first -1]).append(cnArr[9]);
				}
				return result.toString();
			}
			else{
				if(isHundred) {
					result.append(cnArr[first - 1]).append(cnArr[9]).append(cnArr[second - 1]);
				}else{
					result.append(first==1 ? "":cnArr[first -1]).append(cnArr[9]).append(cnArr[second -1]);
				}
			    return result.toString();
			}
		}
	}
	
	/**
	 * Splits the amount into units of 1,000,000 (dian) and 1,000 (liang), with the remainder in
	 * wen. Zero parts are omitted, so 0 returns an empty string. For example, 1,234,567 gives 1
	 * dian, 234 liang and 567 wen. Division truncates toward zero, so a negative amount gives
	 * negative parts, and a null amount throws on unboxing.
	 */
	public static String handleMoney(Long money) {
	 	Long LIANG = 1000L;	 	
	 	Long DING = 1000*LIANG;	 	
	 	Long ding = money / DING;	  	
	 	Long liang = (money - ding * DING) / LIANG;	  	
	 	Long wen = (money - ding * DING - liang * LIANG); 
	  
	 	StringBuilder builder = new StringBuilder();	 
	 	builder.append(ding!=0 ? ding+NYApp.getContext().getString(R.string.dian) : "");	  	
	 	builder.append(liang!=0 ? liang+NYApp.getContext().getString(R.string.liang) : "");	  	
	 	builder.append(wen!=0 ? wen+NYApp.getContext().getString(R.string.wen) : "");	  	
	 	return builder.toString();	 
	}
	
	/**
	 * Leftover seconds are dropped. For example, 90061 gives 1 day (86400), 3661 left gives 1
	 * hour, and the remaining 61 gives 1 minute.
	 */
	public static Time secToString(Long seconds) {	
		Long mi = 60L;	  	
		Long hh = 60*mi;	  	
		Long dd = 24*hh;  
	  
	 	Long day = seconds / dd;	  	
	 	Long hour = (seconds - day * dd) / hh;	  	
	 	Long minute = (seconds - day * dd - hour * hh) / mi;
	 
	 	return new Time(day, hour, minute);	 
	}
	
  /**
   * Hashes the UTF-8 bytes of str and returns 32 uppercase hex characters. If MD5 is unavailable,
   * the whole process exits.
   */
  public static String getMD5Str(String str) {
        
		MessageDigest messageDigest = null;        

	    try {            
	        messageDigest = MessageDigest.getInstance("MD5");            
	        messageDigest.reset();

	        messageDigest.update(str.getBytes("UTF-8"));        
	    	} catch (NoSuchAlgorithmException e) {            
	    		System.out.println("NoSuchAlgorithmException caught!");            
	    		System.exit(-1);        
	    	}catch (UnsupportedEncodingException e) {            
	     e.printStackTrace();        
	    	}
  
	    	byte[] byteArray = messageDigest.digest();
  
	    	StringBuffer md5StrBuff = new StringBuffer();
  
	    	for (int i = 0; i < byteArray.length; i++) {                
	    		// Masking with 0xFF turns negative bytes into 0–255, and single-digit values get a
	    		// leading 0, so 0x0A becomes "0A" and every byte gives two characters.
	    		if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
	    			md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	    		else
	    			md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));        
	    	}
  
	    	return md5StrBuff.toString().toUpperCase();    
  }
	
 
	  /**
	   * Looks for the running process named after this package. It returns true only when that
	   * process has IMPORTANCE_BACKGROUND; any other importance counts as foreground, and no match
	   * returns false.
	   */
	  public static boolean isBackground(Context context) {  
	        ActivityManager activityManager = (ActivityManager) context  
	                .getSystemService(Context.ACTIVITY_SERVICE);  
	        List<RunningAppProcessInfo> appProcesses = activityManager  
	                .getRunningAppProcesses();  
	        for (RunningAppProcessInfo appProcess : appProcesses) {  
	            if (appProcess.processName.equals(context.getPackageName())) {  
	                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {  
	                    Log.i("TAG", String.format("Foreground App:%s", appProcess.processName));  
	                    return false;  
	                }else {  
	                    Log.i("TAG", String.format("Background App:%s", appProcess.processName));  
	                    return true;  
	                }  
	            }  
	        }  
	        return false;  
	} 
}
