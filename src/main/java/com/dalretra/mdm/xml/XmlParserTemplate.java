/*
 * Finds the first element with a given name in an XML string. The parser, stopped on that start
 * tag, goes to a subclass, which reads the value from it, such as an attribute or the element's
 * text. Parse errors are logged and give null, as does a document without the tag.
 */
package com.dalretra.mdm.xml;

import com.dalretra.mdm.util.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParserTemplate {

	private static final String TAG = XmlParserTemplate.class.getSimpleName();

	/**
	 * parse xml content:<tagName>value</tagName>
	 * 
	 * @param xmlContent
	 * @param tagName
	 * @return value
	 */
	public String getXMLValue(String xmlContent, String tagName) {
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(xmlContent);

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					String currentTagName = xpp.getName();
					// Only the first match is used. Namespace awareness is on, so getName gives
					// the local name without a prefix.
					if (tagName.equals(currentTagName)) {
						return getValue(xpp);
					}

					break;

				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "Parse XML  occurs errors:" + e.toString());
		}

		return null;
	}

	public abstract String getValue(XmlPullParser xpp)
			throws XmlPullParserException, IOException;
}
