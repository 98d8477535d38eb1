/*
 * Builds a PictureModel from the optional "imgPath" (stored as URL) and "imgType" keys.
 */
package com.dalretra.shoppingwidget.modelparser;

import com.dalretra.shoppingwidget.model.PictureModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureParser extends AbstractParser<PictureModel> {
	/**
	 * Each parse call replaces this field, so it holds only the most recently parsed picture.
	 */
	PictureModel picture;
	@Override
	public PictureModel parse(JSONObject jsonObject) throws JSONException {
		picture=new PictureModel();
		if(jsonObject.has("imgPath")){
			picture.setUrl(jsonObject.getString("imgPath"));
		}
		
		if(jsonObject.has("imgType")){
			picture.setImgType(jsonObject.getInt("imgType"));
		}
		
		return picture;
	}

}
