/*
 * Keeps the raw reply bytes undecoded, together with the NetEntity that produced the request.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.exception.DecodeMessageException;
import com.dalretra.map.base.net.NetEntity;

public class TileResponseMsg extends JsonResponseMsg {
	private static final String TAG = "TileResponseMsg";
	
	private byte[] data = null;
	private NetEntity netEntity = null;
	public TileResponseMsg(NetEntity netEntity){
		this.netEntity = netEntity;
	}
	
	public byte[] getData(){
		return this.data;
	}
	
	public NetEntity getNetEntity(){
		return this.netEntity;
	}
    
    @Override
    protected void parseJson(String jsonData) {

    }

    @Override
    public void parseData(byte[] data) throws DecodeMessageException {
    	
    	this.data = data;
    	
    }
}
