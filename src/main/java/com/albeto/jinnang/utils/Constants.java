/*
 * Gathers app-wide constant values: preference keys, content type codes, storage folder paths,
 * database settings, and paging and image-picker limits.
 */
package com.albeto.jinnang.utils;

public class Constants {
	
	
	
	public static final String TAG = "app_";
	
	/**debug*/
	public static final boolean DEVMODE=true;
	
	public static final String SHARED = "app";
	
	public static final String KEY_IS_NEW_USER="is_new_user";
	public static final String KEY_CHECK_UPGRADE="check_upgrade";
	public static final String KEY_EXIT_CODE="exit_code";
	public static final String KEY_EXIT_VERSION="exit_version";
	public static final String KEY_USED_VERSION="is_new_version";
	public static final String KEY_LAST_LOGIN_DATE="last_login_date";
	public static final String KEY_IS_LOADING="is_loading";
	/**
	 * This key ends in an underscore, unlike the other keys.
	 */
	public static final String KEY_MESSAGE_LAST_TIME="message_last_time_";
	
	
	/**
	 * Four consecutive int codes, numbered 0 to 3.
	 */
	public static final int TYPE_AGU=0;
	public static final int TYPE_DAPAN=1;
	public static final int TYPE_GJS=2;
	public static final int TYPE_WAIH=3;
	
	//====content-folder================================
	public static final String APP_DIR = "/Jinnang";
	/**
	 * Each subfolder is built by appending to APP_DIR, so this value is "/Jinnang/image". Changing
	 * APP_DIR moves all three subfolders with it.
	 */
	public static final String APP_IMAGE = APP_DIR+"/image";
	public static final String APP_TEMP = APP_DIR+"/temp";
	public static final String APP_WALLPAPER = APP_DIR+"/wallpaper";
	
	//====database=======================================
	public static final String APP_DB = "app.db";
	/**
	 * This is a separate value from APP_DB: one is "app" and the other is "app.db".
	 */
	public static final String DATABASE_NAME = "app";
	public static final int DATABASE_VERSION = 1;
	
	public static final int PAGE_SIZE=15;
	public static final int LOGIN_REQUEST_CODE=1;
	

	// 图库挑选图片返回数据
	public final static String DATA_GALLERY_PICK = "DATA_GALLERY_PICK";
	public final static String ACTION_PICK = "APP.ACTION_PICK";

	public final static String DATA_GALLERY_MULTIPLE_PICK = "DATA_GALLERY_MULTIPLE_PICK";
	public final static String ACTION_MULTIPLE_PICK = "APP.ACTION_MULTIPLE_PICK";

	public final static int MAX_SELECTED = 8;

}
