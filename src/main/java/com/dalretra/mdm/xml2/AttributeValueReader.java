/*
 * Reads the value of a named attribute on the element the parser is positioned at, for use with
 * findElementText.
 */
package com.dalretra.mdm.xml2;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析器，读取属性值
 */
public final class AttributeValueReader extends ElementValueReader {

    private String attributeName;

    public AttributeValueReader(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * 读取元素的属性值
     */
    @Override
    public final String readValue(XmlPullParser parser) {
        // Returns null when the current start tag has no such attribute.
        return parser.getAttributeValue(null, attributeName);
    }
}
