/*
 * Opens a SecuritySharedPreference stored on external storage instead of the app's private
 * directory. It uses reflection to swap the base context's preferences directory field for the
 * span of one constructor call, then puts the old value back.
 */
package com.ralrevel.sp.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.ralrevel.sp.SecuritySharedPreference;
import com.ralrevel.sp.config.RalrevelConfig;

import java.io.File;
import java.lang.reflect.Field;

public class SharedPreferenceHelper {

	// 构造私有化
	private SharedPreferenceHelper() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * 反射获取存放于sd卡的的sharepreference
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 * @return SharedPreference对象
	 * 
	 * */
	public static SecuritySharedPreference getFromsdcard(Context context, String fileName) {

		SecuritySharedPreference mSPreferences = null;
		try {
			// Reads the wrapped base context from ContextWrapper, so context must be a
			// ContextWrapper; otherwise the reflective get throws and the method returns null.
			Field field = ContextWrapper.class.getDeclaredField("mBase");
			field.setAccessible(true);
			// 获取到mBase变量
			Object obj = field.get(context);
			// 获取到Context的SharedPreference目录字段
			field = obj.getClass().getDeclaredField("mPreferencesDir");
			field.setAccessible(true);
			// 创建自定义路径
			boolean sdState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			String mySharepreference = Environment.getExternalStorageDirectory() + RalrevelConfig.SAVE_PATH;
			if (sdState) {
				File file = new File(mySharepreference);
				Object oldDir = field.get(obj);
				field.set(obj, file);
				// 获得SharedPreferences，之后恢复原目录，其他 SharedPreferences 仍在原处
				mSPreferences = new SecuritySharedPreference(context, fileName, Context.MODE_PRIVATE);
				field.set(obj, oldDir);
			} else {
				// When external storage is not mounted, the directory field is left untouched,
				// nothing is created and the method returns null.
				System.err.print("设置SD卡保存路径失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return mSPreferences;
	}
}
