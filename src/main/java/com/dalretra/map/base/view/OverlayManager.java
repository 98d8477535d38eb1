/*
 * Keeps the map's overlays in one ordered list, bottom first and top last, and hands them out as
 * listener lists. Changes to the list run inside a lock on a small byte array. getInstance gives
 * one shared manager created on first use, though the public constructor also allows other
 * instances. Drawing and intent listeners get the list in stored order, while action listeners get
 * a reversed copy so the topmost overlay comes first; onDraw walks the listener list and passes
 * the canvas to each overlay's onMapDrawn.
 */
package com.dalretra.map.base.view;

import android.graphics.Canvas;

import com.dalretra.map.base.view.event.MapListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 层管理类,提供单例访问
 */
public class OverlayManager{
    private static OverlayManager instance = null;
    private ArrayList<Overlay> overlays = null;
    /**
     * Guards every change to overlays; getSize, getOverlayAt and iteration over the returned lists
     * run outside it.
     */
    private byte[] overlayLock = new byte[1];
    public OverlayManager(){
        overlays = new ArrayList<Overlay>();
    }
    public static OverlayManager getInstance(){
        if(instance == null){
            instance = new OverlayManager();
        }
        return instance;
    }
    public void addOverlay(Overlay overlay){
        if(overlay == null){
            throw new NullPointerException();
        }
        synchronized(overlayLock){
            // Duplicates, judged by equals, are skipped, so each overlay appears at most once.
            boolean isExist = overlays.contains(overlay);
            if(!isExist){
                overlays.add(overlay);
            }
        }
    }
    public void bringToTop(Overlay overlay){
        if(overlay == null){
            throw new NullPointerException();
        }
        synchronized(overlayLock){
            // 如果集合中没有任何的overlay对象,return
            boolean isEmpty = overlays.isEmpty();
            if(isEmpty){
                return;
            }
            // 已经在最顶端了,return
            int lastIndex = overlays.size() - 1;
            Overlay lastOverlay = overlays.get(lastIndex);
            if(overlay.equals(lastOverlay)){
                return;
            }
            // 否则,将其从集合中删除,在添加到后面成为最顶端的overlay对象
            if(overlays.contains(overlay)){
                overlays.remove(overlay);
            }
            // An overlay not yet in the list is still appended, so this also adds it: with
            // [A,B,C], A gives [B,C,A] and D gives [A,B,C,D].
            overlays.add(overlay);
        }
    }
    public void bringToTop(String name){
        // A null name throws NullPointerException from name.equals once the list is non-empty.
        synchronized(overlayLock){
            // 如果集合中没有任何的overlay对象,return
            boolean isEmpty = overlays.isEmpty();
            if(isEmpty){
                return;
            }
            Overlay newOverlay = null;
            // If no name matches, newOverlay ends as the last element and is moved to where it
            // already is, leaving the order unchanged.
            for(int i = 0;i < overlays.size();i++){
                newOverlay = overlays.get(i);
                // The first, lowest match wins.
                if(name.equals(newOverlay.getName())){
                    break;
                }
            }
            if(newOverlay == null){
                return;
            }
            // 将其从集合中删除,在添加到后面成为最顶端的overlay对象
            if(overlays.contains(newOverlay)){
                overlays.remove(newOverlay);
            }
            overlays.add(newOverlay);
        }
    }
    public void remove(Overlay overlay){
        if(overlay == null){
            throw new NullPointerException();
        }
        synchronized(overlayLock){
            boolean isEmpty = overlays.isEmpty();
            if(isEmpty){
                return;
            }
            boolean isExist = overlays.contains(overlay);
            if(isExist){
                overlays.remove(overlay);
            }
        }
    }
    public void insert(Overlay o,int index){
        // The bound is checked against the size before o is removed.
        if(index < 0 || index > getSize()){
            throw new IndexOutOfBoundsException();
        }
        synchronized(overlayLock){
            // Removing o first makes index count positions in the list without it: [A,B,C] with
            // insert(A,3) becomes [B,C], then min(3,2) places A at 2, giving [B,C,A]; insert(D,1)
            // gives [A,D,B,C].
            overlays.remove(o);
            overlays.add(Math.min(index, overlays.size()), o);
        }
    }
    public Overlay getOverlayAt(int position){
        if(position < 0 || position >= getSize()){
            throw new IndexOutOfBoundsException();
        }
        return overlays.get(position);
    }
    /**
     * Returns the lowest matching overlay.
     */
    public Overlay getOverlayByName(String name){
        if(name == null){
            throw new NullPointerException();
        }
        synchronized(overlayLock){
            boolean isEmpty = overlays.isEmpty();
            if(isEmpty){
                return null;
            }
            Overlay overlay = null;
            Iterator<Overlay> itor = overlays.iterator();
            while(itor.hasNext()){
                overlay = itor.next();
                if(name.equals(overlay.getName())){
                    return overlay;
                }
            }
        }
        return null;
    }
    public int getSize(){
        return overlays.size();
    }
    public ArrayList getMapIntentListeners(){
        // When non-empty this returns the internal list itself, not a copy, so callers see later
        // changes; an empty result is a fresh list.
        synchronized(overlayLock){
            Iterator<Overlay> itor = overlays.iterator();
            if(!itor.hasNext()){
                return new ArrayList<Overlay>();
            }
            return overlays;
        }
    }
    public ArrayList getMapActionListeners(){
        ArrayList<Overlay> overlaysReverse = new ArrayList<Overlay>();
        synchronized(overlayLock){
            int size = overlays.size() - 1;
            if(size < 0){
                return overlaysReverse;
            }
            // A reversed shallow copy puts the top overlay first, and callers may change it
            // without touching the stored order.
            overlaysReverse = (ArrayList<Overlay>)overlays.clone();
            Collections.reverse(overlaysReverse);
            return overlaysReverse;
        }
    }
    public ArrayList getMapListeners(){
        // Like getMapIntentListeners, this returns the live list or a new empty one.
        synchronized(overlayLock){
            Iterator<Overlay> itor = overlays.iterator();
            if(!itor.hasNext()){
                return new ArrayList<Overlay>();
            }
            return overlays;
        }
    }
    // 通知所有监听器地图已绘制
    public void onDraw(Canvas canvas){
        List list = getMapListeners();
        // The size is read once; if overlays are removed during the loop, get throws
        // IndexOutOfBoundsException and the loop stops instead of passing the exception on.
        int size = list.size();
        MapListener mapListener;
        for(int i = 0;i < size;i++){
            try{
                mapListener = (MapListener)list.get(i);
            }
            catch(IndexOutOfBoundsException e){
                e.printStackTrace();
                break;
            }
            mapListener.onMapDrawn(canvas);
        }
    }
}
