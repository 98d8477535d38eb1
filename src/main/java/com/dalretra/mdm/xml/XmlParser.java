/*
 * Builds namespace-aware pull parsers over a stream, a byte array or a string, and each parser
 * reads its input as UTF-8. All three overloads use one factory, created once when the class
 * loads. Each call sets namespace awareness on that shared factory before asking it for a new
 * parser, so the caller gets a parser at the start of the document.
 */
package com.dalretra.mdm.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParser {
	/**
	 * The encoding passed to every parser's setInput.
	 */
	private static final String ENCODE = "UTF-8";

	/**
	 * Set once in the static block and shared by all three overloads.
	 */
	private static XmlPullParserFactory factory = null;
	static {
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public static XmlPullParser getXmlPullParser(InputStream is)
			throws Exception {
		XmlPullParser pullParser = null;
		try {
			factory.setNamespaceAware(true);
			pullParser = factory.newPullParser();
			pullParser.setInput(is, ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pullParser;
	}

	public static XmlPullParser getXmlPullParser(byte[] data) throws Exception {
		XmlPullParser pullParser = null;
		try {
			factory.setNamespaceAware(true);
			pullParser = factory.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(data), ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pullParser;
	}

	public static XmlPullParser getXmlPullParser(String xml) throws Exception {
		XmlPullParser pullParser = null;
		try {
			factory.setNamespaceAware(true);
			pullParser = factory.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(xml.getBytes()),
					ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pullParser;
	}
}
