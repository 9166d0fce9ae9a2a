package com.ralrevel.sp.inter;

import com.ralrevel.sp.SecuritySharedPreference;

@Deprecated
public interface IAdapter {
	
	/**
	 * 兼容sp路径
	 * @param fileName 文件名
	 * @return
	 */
	SecuritySharedPreference toGetsp(String fileName);

}
