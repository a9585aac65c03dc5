package com.gardatra.mobile9yin.utils;

import com.gardatra.mobile9yin.game.LogicMessage;

/**
 * @description 服务器响应回调接口 
 * 
 */
public interface RespCB {
	/**
	 * 
	 * @description 服务器返回指令回调函数
	 * 
	 */
	public void handleRespCB(LogicMessage msg);
}
