package com.dalretra.mdm.xml;

import com.dalretra.mdm.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MDMXmlParser {

	public static final String TAG = "MDMXmlParser";

	/**
	 * Analyze the target node value in the XML content
	 * @param strXml the XML content
	 * @param targetNode the name of the node to look for
	 * @param attributes attribute names of the node to read as well
	 * @return the node text under the node name, each attribute under "node-attribute"
	 */
	public static Map<String, String> parseXml(String strXml, String targetNode, String...attributes) {
		Map<String, String> xmlMap = new HashMap<String, String>();
		try {
			XmlPullParser parser = XmlParser.getXmlPullParser(strXml);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if (targetNode.equals(nodeName)) {
						// attributes must be read while still positioned on the start tag
						if(null != attributes){
							for (int i = 0; i < attributes.length; i++) {
								// An attribute absent from the node is stored with a null value
								// under "node-attribute".
								xmlMap.put(targetNode + "-" + attributes[i], parser.getAttributeValue(null, attributes[i]));
							}
						}
						// nextText fails if the node holds child elements; the catch then returns
						// only the attributes.
						xmlMap.put(targetNode, parser.nextText());
						LogUtil.d(TAG, "XML map : " + xmlMap);
						// Only the first matching node is read.
						return xmlMap;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "Parse Plate Monitor List Model occurs errors:"
					+ e.toString());
		}
		LogUtil.d(TAG, "XML map : " + xmlMap);
		return xmlMap;
	}

}
