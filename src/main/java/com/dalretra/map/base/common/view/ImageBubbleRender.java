/*
 * Draws an information bubble for a map point onto a Canvas and returns the rectangle it covers. A
 * single shared instance loads the body and foot images from assets once, and scales text size and
 * padding to the map width. drawBubble builds a fresh Paint, picks the up or down image pair, then
 * chooses a layout. A MulTextPoint with both extra texts gets a thumbnail beside four text lines.
 * One missing either text gets a two-line hint bubble, and any other point gets a one-line bubble.
 * The layout helpers read mBubblePaint, bodyImg and footImg, which drawBubble sets beforehand.
 */
package com.dalretra.map.base.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.MulTextPoint;
import com.dalretra.map.base.util.Tools;

/**
 * 
 * 类描述：图文气泡展示类<br>
 */
public class ImageBubbleRender {

    public static final String TAG = "ImageBubbleRender";
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static ImageBubbleRender instance;
    /**
     * These layout values are static but not final: the constructor overwrites the text size and
     * both paddings according to map width, so the initial values here apply only until an
     * instance exists.
     */
    private static float BUBBLE_TEXT_SIZE = 16;// 字体大小
    private static float TEXT_PADDING_LEFT = 10;// 左边距
    private static float TEXT_PADDING_TOP = 14;// 上边距
    private static float BOTTOM_SHADE = 8; // 气泡脚距离图片底部的距离
    /**
     * bodyImg and footImg refer to whichever image pair setImg chose for the current draw.
     */
    private Drawable bodyImg; // 气泡身体
    private Bitmap footImg;
    private Drawable bodyUpImg; // 气泡身体(箭头向上)
    private Bitmap footUpImg; // 气泡脚(箭头向上)
    private Drawable bodyDownImg; // 气泡身体(箭头向下)
    private Bitmap footDownImg; // 气泡脚(箭头向下)
    /**
     * Also replaces an empty point name, and is the initial hintStr.
     */
    public static final String DEFAULT_TEXT = "信息获取中...";
    public static final String DEFAULT_FAILED = "信息获取失败";
    /**
     * Written by drawMultiLine on each call; the single-line and hint layouts use their own local
     * widths instead.
     */
    private int textWidth;// 气泡文本字宽
    private int textHeight;// 气泡文本字高
    private int imageHeight;// 监控缩略图实际高度
    private int imageWidth;// 监控缩略图实际宽度
    private int totalHeight;// 气泡总高度
    private int totalWidth; // 气泡总宽度
    /**
     * Recreated on every drawBubble, so the gray colour set partway through a previous draw does
     * not carry over.
     */
    private Paint mBubblePaint;
    private BitmapDrawable thumbnail;// 监控缩略图
    /**
     * Drawn over the thumbnail only when maskEnable is true and mask is non-null.
     */
    private BitmapDrawable mask;
    private boolean maskEnable = false;

    /**
     * Second line of the hint bubble; starts as DEFAULT_TEXT.
     */
    private String hintStr;
    
    //图标编号
    private static final String MONITOR_01 = "01";//自东向西
    private static final String MONITOR_02 = "02";//自西向东
    private static final String MONITOR_03 = "03";//由南向北
    private static final String MONITOR_04 = "04";//由北向南
    private static final String MONITOR_05 = "05";//由东南向西北
    private static final String MONITOR_06 = "06";//由西北向东南
    private static final String MONITOR_07 = "07";//由东北向西南
    private static final String MONITOR_08 = "08";//由西南向东北

    /**
     * Context and img are used only on the first call; later calls ignore both, so a new thumbnail
     * must go through setThumbnailImg.
     */
    public static ImageBubbleRender getInstance(Context context, Bitmap img) {
        if (instance == null) {
            instance = new ImageBubbleRender(context, img, false);
        }
        return instance;
    }

    private ImageBubbleRender(Context context, Bitmap img, boolean isDown) {
        // 默认值
        if (Map.getInstance().getWidth() <= 320) {
            // Maps 320 wide or narrower get size 18 with paddings 10 and 11; wider maps get 20, 14
            // and 13.
            BUBBLE_TEXT_SIZE = 18;// 字体大小
            TEXT_PADDING_LEFT = 10;// 左边距
            TEXT_PADDING_TOP = 11;// 上边距
        } else {
            BUBBLE_TEXT_SIZE = 20;// 字体大小
            TEXT_PADDING_LEFT = 14;// 左边距
            TEXT_PADDING_TOP = 13;// 上边距
        }
        BOTTOM_SHADE = 8; // 气泡脚距离图片底部的距离
        // Both image pairs are decoded once here; setImg only switches references between them.
        bodyUpImg = Tools.decodeAssetDrawable(context, "bubble_body.png"); // 气泡身体(箭头向上)
        footUpImg = Tools.decodeAssetBitmap(context, "bubble_foot.png"); // 气泡脚(箭头向上)
        bodyDownImg = Tools.decodeAssetDrawable(context,
                "bubble_body_down.png"); // 气泡身体(箭头向下)
        footDownImg = Tools
                .decodeAssetBitmap(context, "bubble_foot_down.png"); // 气泡脚(箭头向下)
        hintStr = DEFAULT_TEXT;

        // A null img is only logged; the thumbnail is still built around it.
        if (img == null) {
            Log.d(TAG, "img is null");
        }
        thumbnail = new BitmapDrawable(Resources.getSystem(), img);
    }

    /**
     * A null bitmap leaves the current thumbnail in place.
     */
    public void setThumbnailImg(Bitmap img) {
        if (img == null) {
            Log.d(TAG, "img is null");
        } else {
            thumbnail = new BitmapDrawable(Resources.getSystem(), img);
        }
    }

    public void setMaskImg(BitmapDrawable res) {
        this.mask = res;
    }

    public void setMaskImgEnable(boolean is) {
        this.maskEnable = is;
    }

    public void setHintStr(String hintStr) {
        this.hintStr = hintStr;
    }

    public String getHintStr() {
        return this.hintStr;
    }

    /**
     * isDown selects the *_down asset pair, otherwise the default pair.
     */
    private void setImg(boolean isDown) {
        if (isDown) {
            bodyImg = bodyDownImg;
            footImg = footDownImg;
        } else {
            bodyImg = bodyUpImg;
            footImg = footUpImg;
        }
    }

    /**
     * 绘制气泡
     * 
     * @param canvas
     *            画布
     * @param mPoint
     *            气泡坐标
     * @param isDown
     *            图标或气泡是否被点击
     * @return 气泡绘制矩形
     */
    public RectF drawBubble(Canvas canvas, MPoint mPoint, boolean isDown) {
        // A null point draws nothing and returns null instead of a rectangle.
        if (mPoint == null) {
            return null;
        }
        mBubblePaint = new Paint();
        mBubblePaint.setAntiAlias(true);
        mBubblePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setTextSize(BUBBLE_TEXT_SIZE);

        // The default name is written into the point itself, so it stays on that MPoint after this
        // call.
        if (mPoint.getName() == null || mPoint.getName().equals("")) {
            mPoint.setName(ImageBubbleRender.DEFAULT_TEXT); // 默认值
        }
        // Must run before any layout helper, since they all draw with bodyImg and footImg.
        setImg(isDown);
        RectF mBubbleRect = new RectF();
        if (mPoint instanceof MulTextPoint) {
            MulTextPoint mulTextPoint = (MulTextPoint) mPoint;
            // If either extra text is null or empty, the hint layout is used, showing hintStr
            // under the name.
            if (mulTextPoint.getText1() == null || mulTextPoint.getText2() == null
                    || mulTextPoint.getText1().equals("")
                    || mulTextPoint.getText2().equals("")) {// 如果其中一个有为空的显示文字
                mBubbleRect = drawHintBubble(canvas, mPoint, hintStr);
            } else {
                mBubbleRect = drawMultiLine(canvas, mulTextPoint);
            }
        } else {
            mBubbleRect = drawSingleLine(canvas, mPoint);
        }
        return mBubbleRect;
    }

    /**
     * 绘制多行的气泡
     * 
     * @param canvas
     * @param mPoint
     * @return
     */
    private RectF drawMultiLine(Canvas canvas, MulTextPoint mPoint) {

        float footX;
        float footY;
        float textX;
        float textY;

        // Example with text size 20 and paddings 14/13: textHeight = 80 + 78 = 158, imageHeight =
        // 158 - 26 - 8 = 124, and imageWidth = 124*4/3 = 165 by integer division. With a widest
        // line of 200, textWidth = 228 and totalWidth = 228 + 165 + 14 = 407.
        textWidth = (int) (getMaxLen(mPoint) + 2 * TEXT_PADDING_LEFT);// 气泡文字宽
        textHeight = (int) (BUBBLE_TEXT_SIZE * 4 + 6 * TEXT_PADDING_TOP);// 气泡文字高,
                                                                         // 包括一个标题和三个文字
        imageHeight = (int) (textHeight - 2 * TEXT_PADDING_TOP - 8);// 是气泡文字高，监控缩略图高就等于气泡文字高
        imageWidth = imageHeight * 4 / 3; // 根据监控缩略图的宽高比例计算实际宽度。

        totalHeight = textHeight;// 气泡总高
        totalWidth = (int) (textWidth + imageWidth + TEXT_PADDING_LEFT);// 气泡总宽

        // Centres the bubble on the point's horizontal middle, with the bottom BOTTOM_SHADE below
        // the point's y. For example, y=500 with height 158 gives top 350 and bottom 508.
        int bubbleLeft = mPoint.getX() + (mPoint.getWidth() / 2) - totalWidth / 2;// 气泡绘制区域的左坐标
        int bubbleRight = bubbleLeft + totalWidth;// 气泡绘制区域的右坐标
        int bubbleTop = (int) (mPoint.getY() - totalHeight + BOTTOM_SHADE);// 气泡绘制区域的上坐标
        int bubbleBottom = bubbleTop + totalHeight;// 气泡绘制区域的下坐标

        bodyImg.setBounds(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        bodyImg.draw(canvas);// 绘制气泡的身体部分

        // The foot is centred horizontally and placed BOTTOM_SHADE*2+2 above the body bottom,
        // which is 18 pixels with the value 8.
        footX = bubbleRight - totalWidth / 2 - footImg.getWidth() / 2;
        footY = bubbleBottom - BOTTOM_SHADE * 2 - 2;
        canvas.drawBitmap(footImg, footX, footY, mBubblePaint);// 绘制气泡的脚部

        // The thumbnail sits at the left, inset by one and a half left paddings minus 2 (19 with
        // padding 14), and half a top padding down.
        int imageLeft = (int) (bubbleLeft + 3 * TEXT_PADDING_LEFT / 2 - 2);
        int imageRight = imageLeft + imageWidth;
        int imageTop = (int) (bubbleTop + TEXT_PADDING_TOP / 2);
        int imageBottom = imageTop + imageHeight;
        thumbnail.setBounds(imageLeft, imageTop, imageRight, imageBottom);
        thumbnail.draw(canvas);

        // The mask reuses the thumbnail bounds and has its alpha set to 100 of 255 on every draw.
        if (maskEnable && mask != null) {
            mask.setAlpha(100);
            mask.setBounds(imageLeft, imageTop, imageRight, imageBottom);
            mask.draw(canvas);
        }

        // The text column starts right of the thumbnail: textWidth back from the right edge, plus
        // half a left padding.
        textX = bubbleRight - textWidth + TEXT_PADDING_LEFT / 2;
        // Baselines step down by paddings and text sizes; with 20/13 they fall at top+26, +56, +89
        // and +122 for the title, the two texts and the direction.
        textY = bubbleTop + TEXT_PADDING_TOP * 2;
        canvas.drawText(mPoint.getName(), textX, textY, mBubblePaint);// 绘制标题

        textY = bubbleTop + TEXT_PADDING_TOP * 2 + 3 * BUBBLE_TEXT_SIZE / 2;
        // Everything after the title is drawn in gray.
        mBubblePaint.setColor(Color.GRAY);
        canvas.drawText(mPoint.getText1(), textX, textY, mBubblePaint);// 绘制第一文字

        textY = bubbleTop + TEXT_PADDING_TOP * 3 + 5 * BUBBLE_TEXT_SIZE / 2;
        canvas.drawText(mPoint.getText2(), textX, textY, mBubblePaint);// 绘制第二文字
        
        // Codes 01 to 08 map to the direction labels described by the matching constants; any
        // other value, including null, becomes the unknown label.
        String direction = mPoint.getDirection();
        if (MONITOR_01.equals(direction)) {
        	direction = "方向:自东向西";
        } else if (MONITOR_02.equals(direction)) {
        	direction = "方向:自西向东";
        } else if (MONITOR_03.equals(direction)) {
        	direction = "方向:由南向北";
        } else if (MONITOR_04.equals(direction)) {
        	direction = "方向:由北向南";
        } else if (MONITOR_05.equals(direction)) {
        	direction = "方向:由东南向西北";
        } else if (MONITOR_06.equals(direction)) {
        	direction = "方向:由西北向东南";
        } else if (MONITOR_07.equals(direction)) {
        	direction = "方向:由东北向西南";
        } else if (MONITOR_08.equals(direction)) {
        	direction = "方向:由西南向东北";
        } else {
        	direction = "方向:未知";
        }
        textY = bubbleTop + TEXT_PADDING_TOP * 4 + 7 * BUBBLE_TEXT_SIZE / 2;
        canvas.drawText(direction, textX, textY, mBubblePaint);// 绘制方向文字

        // Returns the same rectangle the body was drawn in.
        RectF rf = new RectF();
        rf.left = bubbleLeft;
        rf.top = bubbleTop;
        rf.right = bubbleRight;
        rf.bottom = bubbleBottom;
        return rf;
    }

    /**
     * 绘制单行的气泡
     * 
     * @param canvas
     * @param mPoint
     * @return
     */
    private RectF drawSingleLine(Canvas canvas, MPoint mPoint) {

        // Width follows the measured name. With size 20 and paddings 14/13, a 100-pixel name gives
        // a 128 by 46 bubble whose bottom sits 4 above the point's y.
        float textWidth = mBubblePaint.measureText(mPoint.getName());// 气泡文字宽
        int bubbleWidth = (int) (textWidth + 2 * TEXT_PADDING_LEFT);// 气泡总宽
        int bubbleHeight = (int) (BUBBLE_TEXT_SIZE + 2 * TEXT_PADDING_TOP);// 气泡总高

        float footX;
        float footY;
        float textX;
        float textY;

        RectF rf = new RectF();
        rf.left = mPoint.getX() + (mPoint.getWidth() / 2) - bubbleWidth / 2;// 气泡绘制区域的左坐标
        rf.top = mPoint.getY() - bubbleHeight - BOTTOM_SHADE / 2;// 气泡绘制区域的上坐标
        rf.right = rf.left + bubbleWidth;// 气泡绘制区域的右坐标
        rf.bottom = rf.top + bubbleHeight;// 气泡绘制区域的下坐标

        bodyImg.setBounds((int) rf.left, (int) rf.top, (int) rf.right,
                (int) rf.bottom);
        bodyImg.draw(canvas);// 绘制气泡的身体部分

        // The foot is centred under the body and drawn BOTTOM_SHADE above its bottom.
        footX = rf.right - (rf.right - rf.left) / 2 - footImg.getWidth() / 2;
        footY = rf.bottom - BOTTOM_SHADE;
        canvas.drawBitmap(footImg, footX, footY, mBubblePaint);// 绘制气泡的脚部

        textX = rf.left + TEXT_PADDING_LEFT;
        // The baseline falls near the vertical centre; with the example sizes it is top + 23 + 10
        // - 4 = top + 29.
        textY = rf.top + bubbleHeight / 2 + BUBBLE_TEXT_SIZE / 2 - BOTTOM_SHADE
                / 2;
        canvas.drawText(mPoint.getName(), textX, textY, mBubblePaint);// 绘制文字

        return rf;
    }

    /**
     * 绘制无数据气泡
     * 
     * @param canvas
     * @param mPoint
     * @param text
     *            气泡显示的文字
     * @return
     */
    public RectF drawHintBubble(Canvas canvas, MPoint mPoint, String text) {

        // Reads mBubblePaint, bodyImg and footImg, so drawBubble must have set them first. The
        // value -1 marks a missing hint, so the measured name width, which is never negative, wins
        // the comparison below.
        float textWidth = -1;
        if (text != null) {
            textWidth = mBubblePaint.measureText(text);// 气泡文字宽
        }

        float textWidth2 = mBubblePaint.measureText(mPoint.getName());
        // Keeps the larger of the hint and name widths so both lines fit.
        if (textWidth > textWidth2) {// 取得较大的值
            textWidth = textWidth;
        } else {
            textWidth = textWidth2;
        }

        int bubbleWidth = (int) (textWidth + 2 * TEXT_PADDING_LEFT);// 气泡总宽
        // Two text rows: with size 20 and top padding 13 the bubble is 40 + 26 = 66 high, with its
        // bottom 4 above the point.
        int bubbleHeight = (int) (2 * BUBBLE_TEXT_SIZE + 2 * TEXT_PADDING_TOP);// 气泡总高

        float footX;
        float footY;
        float textX;
        float textY;

        RectF rf = new RectF();
        rf.left = mPoint.getX() + (mPoint.getWidth() / 2) - bubbleWidth / 2;// 气泡绘制区域的左坐标
        rf.top = mPoint.getY() - bubbleHeight - BOTTOM_SHADE / 2;// 气泡绘制区域的上坐标
        rf.right = rf.left + bubbleWidth;// 气泡绘制区域的右坐标
        rf.bottom = rf.top + bubbleHeight;// 气泡绘制区域的下坐标

        bodyImg.setBounds((int) rf.left, (int) rf.top, (int) rf.right,
                (int) rf.bottom);
        bodyImg.draw(canvas);// 绘制气泡的身体部分

        footX = rf.right - (rf.right - rf.left) / 2 - footImg.getWidth() / 2;
        // The foot sits 3 pixels higher here than in the single-line layout.
        footY = rf.bottom - BOTTOM_SHADE - 3;
        canvas.drawBitmap(footImg, footX, footY, mBubblePaint);// 绘制气泡的脚部

        textX = rf.left + TEXT_PADDING_LEFT;
        // The title baseline is the top padding plus half a text size (top+23 in the example); the
        // gray hint line is three paddings plus half a size (top+49).
        textY = rf.top + TEXT_PADDING_TOP + BUBBLE_TEXT_SIZE / 2;
        canvas.drawText(mPoint.getName(), textX, textY, mBubblePaint);// 绘制标题文本

        mBubblePaint.setColor(Color.GRAY);
        textY = rf.top + TEXT_PADDING_TOP * 3 + BUBBLE_TEXT_SIZE / 2;
        // A null hint draws only the title, in a bubble sized to the name.
        if (text != null) {
            canvas.drawText(text, textX, textY, mBubblePaint);// 绘制显示文字
        }
        return rf;
    }

    /**
     * Returns the widest of name, text1 and text2 as measured with the current paint, truncated to
     * whole pixels.
     */
    private int getMaxLen(MulTextPoint mPoint) {
        int len1 = (int) mBubblePaint.measureText(mPoint.getName());
        int len2 = (int) mBubblePaint.measureText(mPoint.getText1());
        int len3 = (int) mBubblePaint.measureText(mPoint.getText2());
        int temp = len1 > len2 ? len1 : len2;
        return temp > len3 ? temp : len3;
    }

}
