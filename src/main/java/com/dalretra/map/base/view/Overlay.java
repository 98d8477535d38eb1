/*
 * Base class for anything drawn or handled on top of the map, such as layers and bubbles. It
 * supplies empty or false-returning defaults for every map intent, action and drawing callback, so
 * a subclass overrides only what it needs. An overlay holds its MapView, an optional name used by
 * OverlayManager's name lookups, and a visibility flag.
 */
package com.dalretra.map.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dalretra.map.base.common.view.BubbleUser;
import com.dalretra.map.base.view.event.MapActionListener;
import com.dalretra.map.base.view.event.MapIntentListener;
import com.dalretra.map.base.view.event.MapListener;

/**
 * 所有用户自定义覆盖物的基类,如图层,气泡等,实现了MapIntentListener,MapListener,MapActionListener
 *
 */
public abstract class Overlay implements MapIntentListener,MapListener,
        MapActionListener,BubbleUser{
    /**
     * Null when built with the MapView-only constructor; OverlayManager's name lookups pass it by.
     */
    private String name;
    /**
     * 地图
     */
    protected MapView mapView;
    /**
     * Overlays start hidden until setVisible(true) is called.
     */
    private boolean visible = false;
    public Overlay(MapView mapView){
        this.mapView = mapView;
    }
    public Overlay(MapView mapView,String name){
        this.name = name;
        this.mapView = mapView;
    }
    /**
     * Leaves mapView null; setMapView must be called before getContext or reDrawMap, because both
     * dereference it.
     */
    public Overlay(String name){
        this.name = name;
    }
    /**
     * 获得当前上下文
     *
     * @return 地图所在的上下文
     */
    public Context getContext(){
        return this.mapView.getContext();
    }
    public void setVisible(boolean b){
        this.visible = b;
    }
    public boolean isVisible(){
        return this.visible;
    }
    public String getName(){
        return this.name;
    }
    @Override
    public void onIntent(Intent intent){
    }
    @Override
    public void adjustMap(RectF rf){
    }
    public void setMapView(MapView mapView){
        this.mapView = mapView;
    }
    @Override
    public boolean onDoubleTapMap(MotionEvent event){
        // Every touch hook here returns false unless a subclass overrides it.
        return false;
    }
    @Override
    public boolean onFlingMap(MotionEvent e1,MotionEvent e2,float velocityX,
            float velocityY){
        return false;
    }
    @Override
    public boolean onLongPressMap(MotionEvent event){
        return false;
    }
    @Override
    public boolean onOriginalTouchEvent(MotionEvent event){
        return false;
    }
    @Override
    public boolean onScrollMap(MotionEvent e1,MotionEvent e2,float distanceX,
            float distanceY){
        return false;
    }
    @Override
    public boolean onSingleTapMap(MotionEvent event){
        return false;
    }
    @Override
    public boolean onSingleTapMapUnhandled(MotionEvent event){
        return false;
    }
    @Override
    public boolean onTouchMap(MotionEvent event){
        return false;
    }
    @Override
    public boolean onUpFromMap(MotionEvent event){
        return false;
    }
    @Override
    public void onMapDrawn(Canvas canvas){
    }
    @Override
    public void onMapMoved(float distanceX,float distanceY){
    }

    /**
     * The size, update and zoom hooks below are empty, for subclasses to fill in.
     */
    public void onMapSizeChanged(int width,int height,int oldWidth,int oldHeight){
    }

    public void onMapUpdated(){
    }

    public void onMapZoomd(int moveX,int moveY,float scale){
    }
    /**
     * invalidate only schedules a redraw of the view; drawing happens on a later pass, not inside
     * this call.
     */
    @Override
    public void reDrawMap(){
        mapView.invalidate();
    }
}
