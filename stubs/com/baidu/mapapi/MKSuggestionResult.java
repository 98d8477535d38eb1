/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the answer of a suggestion search (the
 * app ignores it).
 */
package com.baidu.mapapi;

public class MKSuggestionResult {
}
