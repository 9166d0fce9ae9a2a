package com.ralrevel.unisdk;

/** 
 *	精简版的R.java类,只含常用的几个资源ID
 */
public final class R {


	/** 
	 *  style
	 */
	public static final class style {
		public static final int AppTheme = 0x7f070000;
	}
	/** 
	 *  string
	 */
	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int fd_hello_world = 0x7f060001;
		public static final int menu_settings = 0x7f060002;
		public static final int title_activity_splash = 0x7f060003;
	}
	/** 
	 *  menu
	 */
	public static final class menu {
		public static final int activity_splash = 0x7f080000;
	}
	/** 
	 *  layout
	 */
	public static final class layout {
		public static final int activity_splash = 0x7f030000;
		public static final int webview = 0x7f030006;
	}
	/** 
	 *  drawable
	 */
	public static final class drawable {
		public static final int ic_action_search = 0x7f020001;
		public static final int ic_launcher = 0x7f020002;
	}
	/** 
	 *  dimen
	 */
	public static final class dimen {
		public static final int fd_padding_large = 0x7f050002;
		public static final int fd_padding_medium = 0x7f050001;
		public static final int fd_padding_small = 0x7f050000;
	}
	/** 
	 *  color
	 */
	public static final class color {
		public static final int transparent = 0x7f040000;
	}
	/** 
	 *  id
	 */
	public static final class id {
		public static final int mywebview = 0x7f090007;
		public static final int menu_settings = 0x7f090008;
	}
}
