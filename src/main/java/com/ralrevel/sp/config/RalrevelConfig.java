/*
 * Holds shared string constants: a log tag, preference file and cache names, and the subdirectory
 * appended to the external storage root.
 */
package com.ralrevel.sp.config;

public class RalrevelConfig{

	public static final String TAG = "FIRE.LOG";
	public static final String FILE_LOGIN = "loginInfo-market";
	public static final String CACHE_LOGIN = "userCache-market";
	public static final String FILE_LOGIN_NUMBER = "numberloginInfo-market";
	public static final String CACHE_LOGIN_NUMBER = "numberuserCache-market";
	public static final String SAVE_PATH = "/ralrevel_info_sec-market";
	
}
