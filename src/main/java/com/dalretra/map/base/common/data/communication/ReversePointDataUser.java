package com.dalretra.map.base.common.data.communication;

/**
 * 反向站点数据使用者，实现类将在数据就位或者异常的时候收到回调
 */
public interface ReversePointDataUser {
	/**
	 * 数据就位，可以使用 数据就位后调用
	 */
	public void dataReadyToUse();

	/**
	 * 数据异常
	 */
	public void dataReadyException();
}
