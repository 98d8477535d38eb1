/*
 * Returns the text of the element that the template stops on, moving the parser past that text.
 */
package com.dalretra.mdm.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextXmlParser extends XmlParserTemplate {

	@Override
	public String getValue(XmlPullParser xpp) throws XmlPullParserException,
			IOException {
		return xpp.nextText();
	}

}
