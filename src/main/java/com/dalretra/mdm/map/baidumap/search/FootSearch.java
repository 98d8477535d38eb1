/*
 * Declares an empty class with no fields or methods.
 */
package com.dalretra.mdm.map.baidumap.search;

public class FootSearch {
}
