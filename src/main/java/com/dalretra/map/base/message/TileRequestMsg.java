/*
 * Request whose URL and body both come from the NetEntity given at construction, while the serial
 * number and header table are still inherited from JsonRequestMsg.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.net.NetEntity;

public class TileRequestMsg extends JsonRequestMsg {
	@SuppressWarnings("unused")
	private static final String TAG = "TileRequestMsg";
	private NetEntity netEntity = null;
	
	public TileRequestMsg(NetEntity netEntity){
		this.netEntity = netEntity;
	}
	@Override
	protected byte[] toBytes() {
		return netEntity.getParam();
	}

	@Override
	protected String toXml() {
		return null;
	}


    public NetEntity getNetEntity(){
    	return netEntity;
    }
	@Override
	public String getURL() {
		// This replaces the base Configs.HTTP_URI entirely instead of appending to it.
		return netEntity.getConnURL();
	}
	


}
