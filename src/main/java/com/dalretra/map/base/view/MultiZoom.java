/*
 * Drives the pinch-zoom animation of the map: a singleton that turns two-finger touch events into
 * a scale factor and draws a scaled snapshot of the tiles until new tiles arrive. startAnimation
 * is fed each pinch event; its first call records the finger spacing and paints the loaded tiles
 * into the snapshot canvas through createCacheBg, and later calls compare the spacing and advance
 * ani_index. onDraw scales the snapshot around the view centre from ani_index and zoomFlag.
 * aniState ties the steps together: 1 while the fingers move, 2 after loadMapData, and back to 0
 * once onDraw finds every tile loaded; stopAnimation and getZoomInOrZoomOut then tell how far the
 * pinch went.
 */
package com.dalretra.map.base.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;

import com.dalretra.map.base.Map;
import com.dalretra.map.base.Tile;

import java.lang.reflect.Method;
import java.util.Vector;

public class MultiZoom {
    
    private boolean multiTouch;
    /**
     * 初始距离
     */
    private int distance = 0;
    /**
     * 第一次放大缩小距离
     */
    private int startDistance = 0;
    /**
     * 第二次放大缩小距离
     */
    private int endDistance = 0;
    /**
     * 0:未改变 1：放大 2：缩小
     */
    private int zoomDirection = 0;
    /**
     * True while the fingers spread apart and false while they close; startAnimation chooses it
     * and onDraw reads it to pick a growing or shrinking scale.
     */
    private boolean zoomFlag;
    // 放大缩小标识
    static final int ZOOM = 0;
    /**
     * ZOOM_OUT and ZOOM_IN are values of zoomDirection, set when the fingers spread or close; the
     * _1 and _2 constants are results of getZoomInOrZoomOut.
     */
    static final int ZOOM_OUT = 1;
    static final int ZOOM_IN = 2;
    static final int ZOOM_OUT_1 = 1;
    static final int ZOOM_OUT_2 = 2;
    static final int ZOOM_IN_1 = 3;
    static final int ZOOM_IN_2 = 4;
    /**
     * 0 is idle, 1 is animating (isAniRun), and 2 is waiting for tiles after loadMapData;
     * isAniRunOrLoadData is true for both 1 and 2.
     */
    public int aniState = 0;
    /**
     * Midpoint of the two fingers, updated by every multiTouchSpace call.
     */
    private int centerX,  centerY;
    /**
     * Extra pan in pixels during the animation; the setters add to it rather than replace it, and
     * onDraw subtracts it from the translation.
     */
    private int aniDX,  aniDY;
    /**
     * Animation step; each startAnimation call with an accepted change adds one, and onDraw turns
     * it into the scale.
     */
    private int ani_index;
    private int zoom_pix;
    public static final int ANI_FRAME = 10;
    private Matrix aniMatrix = new Matrix();
    private static MultiZoom instance = null;
    private MultiZoom(){
        // Multi-touch needs API level 5 or higher, where MotionEvent offers per-pointer getX(int)
        // and getY(int).
        multiTouch = Integer.parseInt(Build.VERSION.SDK) >= 5;
    }
    // 为下一次动画做准备
    public void stopAnimation(){
        // Keeps the last half-spacing for getZoomInOrZoomOut and clears distance, so the next
        // startAnimation begins a fresh gesture and repaints the snapshot.
        endDistance = distance;
        distance = 0;
    }
    public boolean isAniRun(){
        return getInstance().aniState == 1;
    }
    public boolean isAniRunOrLoadData(){
        return getInstance().aniState > 0;
    }

    public int getZoomInOrZoomOut(){
        // Example in half-spacing units: start 300 and end 50 give a drop of 250, at least 220, so
        // ZOOM_OUT_2; start 100 and end 200 give -100, above -220, so ZOOM_IN_1; equal values give
        // ZOOM.
        return startDistance > endDistance ?
                (startDistance - endDistance >= 220) ? ZOOM_OUT_2:ZOOM_OUT_1
                :(startDistance < endDistance ?
                        ((startDistance - endDistance <= -220) ? ZOOM_IN_2:ZOOM_IN_1)
                        :ZOOM);
    }
    public void loadMapData(){
        this.aniState = 2;
    }
    public void initData(){
        centerX = 0;
        centerY = 0;
        aniState = 0;
        ani_index = 0;
        zoom_pix = 0;
        distance = 0;
        zoomDirection = 0;
        aniDX = 0;
        aniDY = 0;
        startDistance = 0;
        endDistance = 0;
    }
    public static MultiZoom getInstance(){
        if(instance == null){
            instance = new MultiZoom();
        }
        return instance;
    }
    public void setAniDX(int dx){
        this.aniDX += dx;
    }
    public void setAniDY(int dy){
        this.aniDY += dy;
    }
    public void setZoomFlag(boolean f){
        this.zoomFlag = f;
    }
    public int getAniState(){
        return this.aniState;
    }
    public boolean isMultiTouch(){
        return multiTouch;
    }

    /**
     * 如果aniState=1是承接StartAnimation中的数据，aniState=2表示按照aniState=1的数据进行加载
     * 
     * @param canvas 画布对象
     * @param mapView 地图对象
     * @param blank 空白瓦片的Bitmap对象
     * @param aniBitmap 地图的Bitmap对象
     * @param mapWidth 地图的宽度
     * @param mapHeight 地图的高度
     */
    public void onDraw(Canvas canvas,MapView mapView,Bitmap blank,Bitmap aniBitmap,int mapWidth,int mapHeight){
        int size = 0,drawCount = 0;
        Vector<Tile> list = Map.getInstance().getTiles();
        if(list != null){
            size = list.size();
        }
        if(aniState > 0){
            boolean flag = aniState == 1;
            // In state 1 every tile cell is blanked under the snapshot; in state 2 only cells
            // whose tile has no Bitmap yet are blanked.
            for(int i = 0;i < size;i++){
                Tile tile = list.elementAt(i);
                if(flag){
                    canvas.drawBitmap(blank,tile.x,tile.y,this.paint);
                }
                else if(!(tile.src instanceof Bitmap)){
                    canvas.drawBitmap(blank,tile.x,tile.y,this.paint);
                }
            }
            float postScaleSize = 1;
            float postTranX = 1;
            float postTranY = 1;
            if(zoomFlag){
                // Spreading: in state 1 the scale is 1 plus 0.2 per step, so ani_index 3 gives
                // 1.6; in state 2 it holds at 2. With width 480 and scale 1.6, the x shift is
                // -(768 - 480)/2 = -144 minus aniDX, which keeps the view centre fixed.
                postScaleSize = flag ? 1+ani_index*2.0f/10:2;
                postTranX = -(mapWidth * postScaleSize - mapWidth)/2 - aniDX;
                postTranY = -(mapHeight * postScaleSize - mapHeight)/2 - aniDY;
            }
            else{
                // Closing: the scale is 1 minus 0.05 per step, or 0.5 in state 2; ani_index 4
                // gives 0.8 and, with width 480, a shift of (480 - 384)/2 = 48 minus aniDX.
                postScaleSize = flag ? 1-ani_index*0.5f/10:0.5f;
                postTranX = (mapWidth - mapWidth * postScaleSize)/2 - aniDX;
                postTranY = (mapHeight - mapHeight * postScaleSize)/2 - aniDY;
            }
            this.scaleO = postScaleSize;
            this.transXO = postTranX;
            this.transYO = postTranY;
            aniMatrix.reset();
            if(centerX > 0 && centerY > 0){
                aniMatrix.postScale(postScaleSize,postScaleSize);
                aniMatrix.postTranslate(postTranX,postTranY);
            }
            else{
                aniMatrix.postScale(postScaleSize,postScaleSize);
                aniMatrix.postTranslate(postTranX,postTranY);
            }
            canvas.drawBitmap(aniBitmap,aniMatrix,this.paint);
            // Loaded tiles are drawn unscaled over the snapshot and counted.
            if(this.aniState == 2){
                for(int i = 0;i < size;i++){
                    Tile tile = list.elementAt(i);
                    if(tile.src instanceof Bitmap){
                        canvas.drawBitmap((Bitmap)tile.src,tile.x,tile.y,this.paint);
                        drawCount++;
                    }
                }
            }
            // Ends the animation once every tile has a Bitmap; in state 1 drawCount stays 0, so
            // this happens only when the tile list is empty.
            if(size == drawCount){
                this.aniState = 0;
            }
        }
    }
    /**
     * 开始动画时重置动画数据，并将当前已加载的瓦片绘制到画布上
     *
     * @param canvas :从MapView中传入的画布
     */
    public void createCacheBg(Canvas canvas){
        // Reset before painting so that every new gesture starts from scale 1 with no pan.
        aniState = 1;
        aniDX = 0;
        aniDY = 0;
        ani_index = 0;
        zoom_pix = 0;
        int size = 0;
        Vector<Tile> list = Map.getInstance().getTiles();
        if(list != null){
            size = list.size();
        }
        // Only tiles whose src is already a Bitmap are painted into the snapshot canvas.
        for(int i = 0;i < size;i++){
            Tile t = list.elementAt(i);
            if(t.src instanceof Bitmap){
                canvas.drawBitmap((Bitmap)t.src,t.x,t.y,this.paint);
            }
        }
    }
    public void startAnimation(MotionEvent event,Canvas canvas){
        int space = (int)multiTouchSpace(event);
        zoom_pix = 0;
        // A distance of 0 marks the first event of a gesture.
        if(distance == 0){
            distance = space;
            startDistance = distance;
            createCacheBg(canvas);
        }
        else if(distance > delicacy + space){
            if(zoomDirection == ZOOM_OUT){
                // A reversal of direction restarts the step count at -2 before the increment
                // below.
                ani_index = -2;
            }
            zoomFlag = false;
            zoom_pix = distance - space + delicacy;
            distance = space;
            zoomDirection = ZOOM_IN;
        }
        else if(distance < space - delicacy){
            if(zoomDirection == ZOOM_IN){
                ani_index = -2;
            }
            zoomFlag = true;
            zoom_pix = space - distance - delicacy;
            distance = space;
            zoomDirection = ZOOM_OUT;
        }

        // Only an accepted change advances the animation step.
        if(zoom_pix >= 1){
            ani_index++;
        }
    }
    /**
     * 
     * @param event 触屏事件
     * @return 两个触点间距离的一半
     */
    private float multiTouchSpace(MotionEvent event){
        // Looks up the per-pointer getX and getY overloads by reflection and asks for pointers 0
        // and 1; with fewer pointers or no such overloads, the exception, or the unboxing of a
        // null, ends in the catch and 0 is returned.
        try{
            Class eventClass = event.getClass();
            Method[] methods = eventClass.getMethods();
            Float x0 = null,x1 = null,y0 = null,y1 = null;
            for(int i = 0;i < methods.length;i++){
                if((methods[i].getName()).equals("getX")){
                    Class[] parameterTypes = methods[i].getParameterTypes();
                    if(parameterTypes.length > 0){
                        x0 = (Float)methods[i].invoke(event,0);
                        x1 = (Float)methods[i].invoke(event,1);
                    }
                }
                if((methods[i].getName()).equals("getY")){
                    Class[] parameterTypes = methods[i].getParameterTypes();
                    if(parameterTypes.length > 0){
                        y0 = (Float)methods[i].invoke(event,0);
                        y1 = (Float)methods[i].invoke(event,1);
                    }
                }
            }
            Float deltaX = x0 - x1;
            Float deltaY = y0 - y1;
            Float squareX = deltaX * deltaX;
            Float squareY = deltaY * deltaY;
            // Example: pointers at (100,100) and (400,500) give deltas -300 and -400, a spacing of
            // 500, a return value of 250 and a centre of (250,300).
            centerX = (int)(x0 + x1)/2;
            centerY = (int)(y0 + y1)/2;
            return (float) Math.sqrt(squareX + squareY)/2;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return 0f;
    }
    private Paint paint = new Paint();
    /**
     * Record the scale and translation last used by onDraw.
     */
    private float scaleO = 0f;
    private float transXO = 0f;
    private float transYO = 0f;
    // 缩放灵敏度
    private int delicacy = 20;
}
