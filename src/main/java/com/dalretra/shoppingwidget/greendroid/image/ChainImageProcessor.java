/*
 * Composes image processors: processImage passes the bitmap through each processor in constructor
 * order, feeding each result into the next.
 */
package com.dalretra.shoppingwidget.greendroid.image;

import android.graphics.Bitmap;

public class ChainImageProcessor implements ImageProcessor {

    ImageProcessor[] mProcessors;

    public ChainImageProcessor(ImageProcessor... processors) {
        mProcessors = processors;
    }

    public Bitmap processImage(Bitmap bitmap) {
        // With no processors the input bitmap is returned unchanged.
        for (ImageProcessor processor : mProcessors) {
            bitmap = processor.processImage(bitmap);
        }
        return bitmap;
    }

}
