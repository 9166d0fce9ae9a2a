package com.ralrevel.sp.inter;

import com.ralrevel.sp.FireUser;

import java.util.List;
import java.util.Map;

public interface RalrevelAccount {

	/**
	 * 保存登陆过的用户账号
	 * @param accountToSave
	 */
	void saveHwAccount(FireUser accountToSave);
    
	/**
	 * 获取sharedPreference抽象了的所有用户,返回的map，<String , JSONObject.toString</>
	 * @return
	 */
	@Deprecated
	Map<String,?> getUserMap(String command);
    
	/**
	 * sp中获得所有登录过的用户
	 * @return
	 */
	@Deprecated
	List<FireUser> getAllUser();
	
	/**
	 * 得到到缓存用户数据   JSOnStirng格式
	 * @return
	 */
	String getCache();

	/**
	 * 从最后一次登录账号中
	 * @return
	 */
	FireUser getUserForLastLogin();
	
	/**
	 * 清空缓存数据
	 */
	void deleteUser(String account);

	/**
	 * 保存缓存数据
	 */
	void saveHwCache();
	
	
}
