/*
 * Base for reading a value from the first element with a given name in an XML string; subclasses
 * decide which value readValue takes.
 */
package com.dalretra.mdm.xml2;

import com.dalretra.mdm.util.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xml解析器抽象类
 */
public abstract class ElementValueReader {

    private static final String TAG = ElementValueReader.class.getSimpleName();

    /**
     * 读取当前元素的值
     */
    public abstract String readValue(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * 查找第一个指定名称的元素并读取其值，未找到或出错时返回null
     */
    public final String findElementText(String xml, String tagName) {
        // Walks the parse events until the first START_TAG whose name matches, then hands the
        // parser, still on that tag, to readValue. Any exception, including a null parser from
        // createParser or a null tagName, is logged and gives null. A document with no match also
        // gives null.
        try {
            XmlPullParser parser = XmlUtil.createParser(xml);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equals(parser.getName())) {
                            return readValue(parser);
                        }
                        break;
                    default :
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "Parse XML  occurs errors:" + e.toString());
        }
        return null;
    }
}
