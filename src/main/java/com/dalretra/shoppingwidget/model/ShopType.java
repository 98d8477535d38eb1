/*
 * Marker interface with no methods. It bounds the type parameter of Parser.
 */
package com.dalretra.shoppingwidget.model;

public interface ShopType {
}
