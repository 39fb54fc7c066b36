/*
 * Wraps android.util.Log so that every message goes out under one fixed tag, with the caller's tag
 * folded into the text as "tag:msg". All output is switched on or off by the compile-time constant
 * Debug.logable.
 */
package com.alnotro.edu.utils;

import android.util.Log;

/**
 * 日志信息的输出和控制
 */
public class LLog {
	public interface Debug {
		// true打印DEBUG信息，false不打印 DEBUG信息
		public static final boolean logable = true;
	}

	public static void d(String tag, String msg) {
		// 若开启DEBUG模式，则打印；否则不打印
		if (Debug.logable) {
			Log.d("zdlife", tag + ":" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Debug.logable) {
			Log.e("zdlife", tag + ":" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Debug.logable) {
			Log.i("zdlife", tag + ":" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (Debug.logable) {
			Log.v("zdlife", tag + ":" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (Debug.logable) {
			Log.w("zdlife", tag + ":" + msg);
		}
	}
}
