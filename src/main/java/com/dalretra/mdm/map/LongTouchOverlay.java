/*
 * TouchOverlay subclass, built with two null arguments, that only passes bubble clicks up to its
 * parent.
 */
package com.dalretra.mdm.map;

import com.dalretra.map.base.touch.view.TouchOverlay;

public class LongTouchOverlay extends TouchOverlay {
    protected LongTouchOverlay() {
        super(null, null);
    }

    @Override
    public void onClickBubble() {
        super.onClickBubble();
    }
}
