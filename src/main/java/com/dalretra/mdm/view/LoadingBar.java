/*
 * Layout with a loading background drawable that also draws a rounded outline just inside its
 * edges, using one Paint shared by all instances.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalretra.mdm.util.ResourcesUtil;

public class LoadingBar extends LinearLayout {

    /**
     * Created by the first constructor call and reused by every later instance.
     */
    private static Paint paint = null;

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(ResourcesUtil.getDrawResIndentifier("bg_loading"));
        if (null == paint) {
            paint = new Paint();
            paint.setColor(0x01FFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke width of 0 draws a hairline, one pixel wide regardless of scale.
            paint.setStrokeWidth(0);
            paint.setAntiAlias(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle is inset by 1 on each side, so on a 100 by 40 view it spans 1,1 to 99,39,
        // with corner radii of 5.
        canvas.drawRoundRect(new RectF(1, 1, getWidth() - 1, getHeight() - 1), 5, 5, paint);
    }
}
