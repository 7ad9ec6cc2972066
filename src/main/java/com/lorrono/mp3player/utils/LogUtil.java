/*
 * Debug logging wrappers that write only while ENABLE is true. The prefix variants format the line
 * as "prefix - message".
 */
package com.lorrono.mp3player.utils;

import android.util.Log;

public class LogUtil {
	
	private static boolean ENABLE =false;
	
	public static void logD(String message,String prefix,String tag){
		if(ENABLE)Log.d(tag, prefix+" - "+message);
	}
	public static void logE(String message,String prefix,String tag){
		if(ENABLE)Log.d(tag, prefix+" - "+message);
	}
	public static void logD(String message,String tag){
		if(ENABLE)Log.d(tag, message);
	}
}
