/*
 * Wraps android.util.Log, but only c writes anything, at verbose level; v, d, i, w and e discard
 * their arguments.
 */
package com.meldatia.sahara.common;

import android.util.Log;

public class SaharaLogger {

	public static void v(String tag, String msg){
	}
	public static void c(String tag, String msg){
        Log.v(tag, msg);

	}
	public static void d(String tag, String msg){
	}
	public static void i(String tag, String msg){
	}
	public static void w(String tag, String msg){
	}
	public static void e(String tag, String msg){
	}
}
