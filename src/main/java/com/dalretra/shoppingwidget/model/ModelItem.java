package com.dalretra.shoppingwidget.model;

/**
 * Interface to mark all types as part of the model.
 */
public interface ModelItem {
}
