/*
 * Reads one attribute, named at construction, from the start tag that the template stops on. It
 * looks the name up without a namespace.
 */
package com.dalretra.mdm.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttrXmlParser extends XmlParserTemplate {

	private String attributeName;

	public AttrXmlParser(String attributeName) {
		this.attributeName = attributeName;
	}

	@Override
	public String getValue(XmlPullParser xpp) throws XmlPullParserException,
			IOException {
		return xpp.getAttributeValue(null, this.attributeName);
	}

}
