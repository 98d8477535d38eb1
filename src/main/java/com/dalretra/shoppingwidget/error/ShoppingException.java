/*
 * A checked exception that holds a message and an optional extra string; the extra stays null when
 * the one-argument constructor is used.
 */
package com.dalretra.shoppingwidget.error;

public class ShoppingException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mExtra;

    public ShoppingException(String message) {
        super(message);
    }

    public ShoppingException(String message, String extra) {
        super(message);
        this.mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

}
