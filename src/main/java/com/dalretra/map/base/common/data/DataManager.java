package com.dalretra.map.base.common.data;

import android.content.Context;

/**
 * 数据管理器接口
 */
public interface DataManager {

	/**
	 * 初始化数据
	 */
	public void onInit(Context context);

	/**
	 * 保存数据
	 */
	public void onSave(Context context);
}
