package com.brarator.appx.log;

/**
 * 日志接口（每个方法和Android Log中是一致的）
 */
public interface Logger {

	/*
	 * Debug 日志 Verbose 日志 Information 日志 warnning 日志 Error 日志
	 */
	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable tr);

	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable tr);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable tr);

}
