/*
 * Base class that holds the Context passed in by subclasses.
 */
package com.dalretra.mdm.component;

import android.content.Context;

/**
 * 子组件模块的基类
 */
public class BaseComponent {

    protected Context context;

    public BaseComponent(Context context) {
        this.context = context;
    }
}
