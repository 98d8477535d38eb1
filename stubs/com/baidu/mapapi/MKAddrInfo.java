/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the answer of an address search (the
 * app ignores it).
 */
package com.baidu.mapapi;

public class MKAddrInfo {
}
