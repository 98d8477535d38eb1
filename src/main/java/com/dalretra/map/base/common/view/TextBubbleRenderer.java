/*
 * Draws a map point's name as a speech bubble on a canvas: a body drawable stretched to fit the
 * measured text, a foot bitmap centred under it, then the text. Two lazily created instances share
 * static sizing values, which each construction sets from the map width. drawBubble centres the
 * bubble over the point and sets its bottom just above the point's Y, then returns the body
 * rectangle. The overload with a hint string makes the body two lines tall and writes the hint in
 * gray below the name.
 */
package com.dalretra.map.base.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.util.Tools;

/**
 * 绘制文字气泡
 */
public class TextBubbleRenderer {

	// 气泡文字默认键值
	private static String DEFAULT_TEXT; 
	// 气泡文字大小
	private static float BUBBLE_TEXT_SIZE = 16;
	// 气泡 左右预留给文字的padding
	private static float TEXT_PADDING_LEFT = 10;
	// 气泡 上限预留给文字的padding
	private static float TEXT_PADDING_TOP = 14;
	// 气泡下方阴影
	private static float BOTTOM_SHADE = 8;
	
	/**
	 * Recreated at the start of every drawBubble call with anti-aliasing and the current text
	 * size, so a gray color set for a hint never carries into the next call.
	 */
	private Paint mBubblePaint;
	private Drawable bodyImg;           //气泡图
	private Bitmap footImg;             //气泡脚
	private Drawable bodyDownImg;		//气泡向下图
	private Bitmap footDownImg;		//气泡向下脚
	
	private static TextBubbleRenderer instance;    //大气泡
	private static TextBubbleRenderer littleInstance;    //小气泡
	private TextBubbleRenderer(Context ctx,boolean isSmallBubbleStyle){
		
		// These fields are static, so each construction rewrites them for both instances; e.g. a
		// map width of 320 gives text size 18, side padding 10 and vertical padding 11, while 321
		// gives 20, 14 and 13.
		if (Map.getInstance().getWidth() <= 320){
			BUBBLE_TEXT_SIZE = 18;
			TEXT_PADDING_LEFT = 10;
			TEXT_PADDING_TOP = 11;
		}else{
			BUBBLE_TEXT_SIZE = 20;
			TEXT_PADDING_LEFT = 14;
			TEXT_PADDING_TOP = 13;
		}
		BOTTOM_SHADE = 8;
		// 切图
		bodyImg = Tools.decodeAssetDrawable(ctx, "bubble_body.png");
		footImg = Tools.decodeAssetBitmap(ctx, "bubble_foot.png");
		
		// The "down" images are used whenever drawBubble is called with isSmallBubble true,
		// whichever instance draws.
		bodyDownImg =  Tools.decodeAssetDrawable(ctx, "bubble_body_down.png");
		footDownImg = Tools.decodeAssetBitmap(ctx, "bubble_foot_down.png");
		
		// Shown, and written back into the point, when a point's name is null or empty.
		DEFAULT_TEXT = "信息获取中";
		
	}
	
	/**
	 * 获取Bubble实例
	 */
	public static TextBubbleRenderer getInstance(Context ctx){
		// Created on the first call only; later calls ignore ctx and return the same object.
		if (instance == null){
			instance = new TextBubbleRenderer(ctx,false);
		}
		return instance;
	}
	
	/**
	 * 获取Bubble实例（小图）
	 */
	public static TextBubbleRenderer getLittleInstance(Context ctx){
		if(littleInstance == null){
			littleInstance = new TextBubbleRenderer(ctx,true);
		}
		return littleInstance;
	}
	
	/**
	 * 获取气泡体图
	 */
	private Drawable getBodyImg(boolean isSmallBubble){
		return isSmallBubble ? bodyDownImg: bodyImg;
	}
	/**
	 * 获取气泡脚图
	 */
	private Bitmap getFootImg(boolean isSmallBubble){
		return isSmallBubble ? footDownImg : footImg;
	}
	
	/**
	 * 绘制气泡
	 * 
	 * @param canvas
	 * @param pointNode
	 * @param paint
	 */
	public RectF drawBubble(Canvas canvas, MPoint pointNode, Paint paint, boolean isSmallBubble) {

		// A null point draws nothing and returns null instead of a rectangle.
		if (pointNode == null){
			return null;
		}

		// 气泡绘制参数
		mBubblePaint = new Paint();
		mBubblePaint.setAntiAlias(true);
		mBubblePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mBubblePaint.setTextSize(BUBBLE_TEXT_SIZE);

		// 如果poi内容为空设置POI键名称为	"信息获取中	"
		if(pointNode.getName() == null || pointNode.getName().equals("")){
			// The point itself is changed, so later reads of its name also see the default text.
			pointNode.setName(DEFAULT_TEXT);
		}

		float txtWidth = mBubblePaint.measureText(pointNode.getName());
		
		Bitmap footImg = getFootImg(isSmallBubble);
		Drawable bodyImg = getBodyImg(isSmallBubble);
		// 气泡绘制坐标
		RectF bubbleRect = new RectF();
		
		int bodyWidth,bodyHeight;
		
		// With text size 20, paddings 14/13 and a 100 px name: width 28+100=128, height 20+26=46.
		bodyWidth = (int)(TEXT_PADDING_LEFT*2 + txtWidth);
		bodyHeight = (int)(BUBBLE_TEXT_SIZE + TEXT_PADDING_TOP * 2);
		
		
		// Centres on the point's middle: x=200, point width 40, body width 128 gives left
		// 200+20-64=156; top sits 46+4 above the point's Y.
		bubbleRect.left = pointNode.getX() + pointNode.getWidth() / 2 - bodyWidth / 2;
		bubbleRect.top = pointNode.getY() - bodyHeight - BOTTOM_SHADE/2;
		bubbleRect.right = bubbleRect.left + bodyWidth ;
		bubbleRect.bottom = bubbleRect.top + bodyHeight ;

		// 画气泡
		bodyImg.setBounds((int)bubbleRect.left, 
				(int)bubbleRect.top, 
				(int)bubbleRect.right, 
				(int)bubbleRect.bottom);
		// The body is drawn first so the foot and the text paint over it.
		bodyImg.draw(canvas);

		// 气泡脚
		float footX = bubbleRect.right - (bubbleRect.right - bubbleRect.left)/2 -footImg.getWidth()/2;
		float footY = bubbleRect.bottom - BOTTOM_SHADE;
		canvas.drawBitmap(footImg, footX, footY, mBubblePaint);

		// 画文字
		float textX = bubbleRect.left + TEXT_PADDING_LEFT;
		// Baseline for the numbers above: top + 23 + 10 - 4 = top + 29; bodyHeight/2 is integer
		// division.
		float textY = bubbleRect.top+bodyHeight/2+BUBBLE_TEXT_SIZE/2 - BOTTOM_SHADE/2;
		canvas.drawText(pointNode.getName(), textX, textY, mBubblePaint);
		
		// The returned rectangle covers the body only, not the foot.
		return bubbleRect;

	}
	// 绘制 通知类气泡
	public RectF drawBubble(Canvas canvas, MPoint pMapNode,String hintStr,Paint paint, boolean isSmallBubble){
		if (pMapNode == null){
			return null;
		}

		// 气泡绘制参数
		mBubblePaint = new Paint();
		mBubblePaint.setAntiAlias(true);
		mBubblePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mBubblePaint.setTextSize(BUBBLE_TEXT_SIZE);

		// 如果poi内容为空设置POI键名称为"信息获取中"
		if(pMapNode.getName() == null || pMapNode.getName().equals("")){
			pMapNode.setName(DEFAULT_TEXT);
		}

		float hintWidth,txtWidth;
		// -1 keeps a null hint from ever winning the width comparison below, so the name's width
		// is used alone.
		hintWidth = -1;
		if(null!=hintStr){
			hintWidth = mBubblePaint.measureText(hintStr);
		}
		txtWidth = mBubblePaint.measureText(pMapNode.getName());
		txtWidth = txtWidth> hintWidth ? txtWidth : hintWidth;
		
		Bitmap footImg = getFootImg(isSmallBubble);
		Drawable bodyImg = getBodyImg(isSmallBubble);
		// 气泡绘制坐标
		RectF bubbleRect = new RectF();
		
		int bodyWidth,bodyHeight;
		
		bodyWidth = (int)(TEXT_PADDING_LEFT*2 + txtWidth);
		// Room for two text lines: with size 20 and padding 13, 40+26=66 px.
		bodyHeight = (int)(BUBBLE_TEXT_SIZE*2 + TEXT_PADDING_TOP * 2);
		
		
		bubbleRect.left = pMapNode.getX() + pMapNode.getWidth() / 2 - bodyWidth / 2;
		bubbleRect.top = pMapNode.getY() - bodyHeight - BOTTOM_SHADE/2;
		bubbleRect.right = bubbleRect.left + bodyWidth ;
		bubbleRect.bottom = bubbleRect.top + bodyHeight ;

		// 画气泡
		bodyImg.setBounds((int)bubbleRect.left, 
				(int)bubbleRect.top, 
				(int)bubbleRect.right, 
				(int)bubbleRect.bottom);
		bodyImg.draw(canvas);

		// 气泡脚
		float footX = bubbleRect.right - (bubbleRect.right - bubbleRect.left)/2 -footImg.getWidth()/2;
		// Lifted 3 px more than in the single-line bubble.
		float footY = bubbleRect.bottom - BOTTOM_SHADE - 3;
		canvas.drawBitmap(footImg, footX, footY, mBubblePaint);

		// 画文字
		float textX = bubbleRect.left + TEXT_PADDING_LEFT;
		// Name baseline: with padding 13 and size 20, top + 13 + 10 = top + 23.
		float textY = bubbleRect.top+TEXT_PADDING_TOP+BUBBLE_TEXT_SIZE/2;
		canvas.drawText(pMapNode.getName(), textX, textY, mBubblePaint);
		
		// 写入提示
		mBubblePaint.setColor(Color.GRAY);
		// Hint baseline sits two paddings lower: top + 39 + 10 = top + 49.
		textY = bubbleRect.top+TEXT_PADDING_TOP*3+BUBBLE_TEXT_SIZE/2;
		if(null!=hintStr){
			canvas.drawText(hintStr, textX, textY, mBubblePaint);
		}
		return bubbleRect;
	}
}
