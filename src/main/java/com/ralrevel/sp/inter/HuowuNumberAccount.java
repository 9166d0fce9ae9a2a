package com.ralrevel.sp.inter;

import com.ralrevel.sp.FireNumberUser;

import java.util.List;
import java.util.Map;

/**
 * 描述 ：保存小号账号
 */
public interface HuowuNumberAccount {

	/**
	 * 保存小号账号
	 */
	void saveHwAccount(FireNumberUser accountToSave);

	/**
	 * 获取sharedPreference抽象了的所有用户,返回的map，<String , JSONObject.toString</>
	 */
	@Deprecated
	Map<String, ?> getUserMap(String command);

	/**
	 * sp中获得所有登录过的用户
	 */
	@Deprecated
	List<FireNumberUser> getAllUser();

	/**
	 * 得到到缓存用户数据 JSOnStirng格式
	 */
	String getCache();

	/**
	 * 从最后一次登录账号中
	 */
	FireNumberUser getUserForLastLogin();

	/**
	 * 清空缓存数据
	 */
	void deleteUser(String account);

	/**
	 * 保存缓存数据
	 */
	void saveHwCache();
}
