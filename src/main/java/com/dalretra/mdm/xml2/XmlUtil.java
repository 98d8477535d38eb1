/*
 * Creates namespace-aware pull parsers over XML strings from one factory built when the class
 * loads.
 */
package com.dalretra.mdm.xml2;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml解析工具
 */
public abstract class XmlUtil {

    private static XmlPullParserFactory factory;

    static {
        try {
            // If this fails, factory stays null and every createParser call returns null.
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 创建XmlPullParser，失败时返回null
     */
    public static XmlPullParser createParser(String xml) {
        XmlPullParser parser = null;
        try {
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            // The string's bytes are parsed as UTF-8.
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }
}
