/*
 * Requests the address at a pixel offset, carried entirely in the URL as deltX, deltY, zoom and
 * serial; the body and XML form are null.
 */
package com.dalretra.map.base.message.request;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.message.JsonRequestMsg;

public class TouchReq extends JsonRequestMsg {

    public int offsetX;
    public int offsetY;
    public int zoom;

    @Override
    protected byte[] toBytes() {
        return null;
    }

    @Override
    protected String toXml() {
        return null;
    }

    @Override
    public String getURL() {
        String reqUrl = "";

        reqUrl = Configs.GET_XY_BY_ADDRESS_SERVLET
                + "deltX=" + offsetX + "&deltY=" + offsetY + "&zoom=" + zoom + "&serial=" + serialID;

        // The servlet path and query are appended to the base Configs.HTTP_URI.
        return super.getURL() + reqUrl;
    }
}
