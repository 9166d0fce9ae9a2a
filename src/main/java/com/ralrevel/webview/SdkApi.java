/*
 * Actions a web game can ask the native SDK to perform: login, logout, exit, role data submission,
 * payment and toast.
 */
package com.ralrevel.webview;

/**
 * sdk的功能接口
 * 
 */
public interface SdkApi {

	/**
	 * sdk 登录
	 */
	public void login();

	/**
	 * 退出sdk
	 */
	public void exit();

	/**
	 * 角色登录后,提交数据到sdk平台
	 */
	public void submiData(String data);

	/**
	 * 支付信息,联网通过游戏服接口向sdk申请订单
	 */
	public void pay(String data);

	/**
	 * 切换账户,注销登录
	 */
	public void logout();

	public void toast(String msg);

}
