/*
 * Reads the text content of the matched element, for use with findElementText.
 */
package com.dalretra.mdm.xml2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xml解析器，读取元素内容值
 */
public final class TextValueReader extends ElementValueReader {

    /**
     * 读取元素的文本内容
     */
    @Override
    public final String readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        // nextText reads the text up to the element's end tag and moves the parser there; child
        // elements make it throw, and findElementText then returns null.
        return parser.nextText();
    }
}
