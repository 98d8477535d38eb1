/*
 * Pans the map from its current origin toward a target point (x, y) by building a list of origin
 * positions and letting a background MoveThread apply them to the Map singleton one by one with
 * short sleeps. newPoint builds a path only when isAdd is true or the target lies outside a screen
 * margin that depends on moveZ and the name length. All fields are static and shared by every
 * call, so values such as moveZ and edge carry over from one call to the next.
 */
package com.dalretra.map.base.route.data;

import com.dalretra.map.base.Map;
import com.dalretra.map.base.util.Tools;
import com.dalretra.map.base.util.task.TaskThread;

public class PointMove
{
	static float degree;
	static int[][] point;
	static int moveZ = 120;//画纵线长度
	static int moveY = 80;//画纵线长度
	static int gap = 10;//画横线 每段值
	static int newx, newy;//新点
	static int fx = 1, fy =1, fz =1;//正负趋势
	static int edge = 10;
	static int edgez;
	static int nameLeng = 0;
	static Map map = Map.getInstance();
	static MoveThread moveThread=new MoveThread();
	public static void newPoint(final int x, int y,String name, boolean isAdd)
	{
		int gapx = Math.abs(Math.abs(x) - Math.abs(map.getOriginDX()));// 原点与该中心的偏移量
		int gapy = Math.abs(Math.abs(y) - Math.abs(map.getOriginDY()));
		//-----屏幕宽高值
		int maxx=Tools.widthPixels/2;
		int maxy=Tools.heightPixels/2;
		int offsetX=x-map.getOriginDX();
		int offsetY=y-map.getOriginDY();
		// Example: offsetX 300, offsetY 400 gives 500 - 120 = 380, so size = 38 steps of gap 10.
		int pathLength=(int) Math.sqrt(offsetX*offsetX+offsetY*offsetY)-moveZ;
		//-----计算醒角
		if(gapx != 0)
			degree = (float) (Math.atan(gapy / (gapx * 1.0f)) * 180 / 3.14f);//计算夹角度
		else
			degree = 0;
		//--------计算name 位置偏离
		if (degree < 57)// 尝试角度
		{
			// Name length 10 gives nameLeng 8, length 3 gives 4; the name then widens the margin
			// tested below.
			if (name != null && name.length() > 4 && name.length()<20)
				nameLeng = name.length() - 2;
			else
				nameLeng = name.length() + 1;
		} else
		{
			nameLeng = 0;
		}
		//------根据分辨率设置线段长度--------
		if(maxy >=400)
			moveZ=240;
		//-------根据屏幕与x,y位置判读使否需要再次画线
		if (isAdd||(moveZ + gapx + nameLeng * gap*0.3 > maxx || gapy > maxy-moveZ-nameLeng * gap*0.4))//超出范围了
		{
			//重新创建中心点，设置中心偏移量
			int size=Math.abs(pathLength/gap);
			//方向判断
			if(offsetX>=0){
				if(offsetY<0)
					fy = 1;
				else
					fy = -1;
				fx = -1;
			}else{
				if(offsetY>=0)
					fy = -1;
				else
					fy = 1;
				fx = 1;
			}
			if(degree<50){
				if(offsetX > 0 && offsetY >0){
					if(offsetX>=0)
						edge=6;
					else{
						if(degree < 30)
							edge=6;
						else
							edge=7;
					}
					edge-=nameLeng;
				}
				else
					edge = 12-nameLeng;
			}else
				edge=14;
			if(size > 50)
				size=40;
			// Example: size 38 and edge 12 give edgez 50; size 5 gives 9.
			if(size>edge){
				edgez = edge+size;
			}
			else{
				edgez = size + 4;
			}
			point = new int[size][2];// 总点数
			double degx = Math.cos(Math.toRadians(degree));
			double degy = Math.sin(Math.toRadians(degree));
			int movex=map.getOriginDX();
			int movey=map.getOriginDY();
			for (int i = 0; i < size; i++)
			{
				// Only paths of 40 or more points start with up to 30 steps stepping out from the
				// current origin; the rest count down (edgez - i) steps toward the target.
				if (i < 30&&size>=40){
					point[i][0] = movex - ((int) (gap * i * degx))*fx ;//基于map 原始值更好类似动画
					point[i][1] = movey - ((int) (gap * i * degy))*fy;
				}
				else
				{
					point[i][0] = ((int) ((edgez - i) * gap * degx))*fx+x;//基于EdgeZ 更流畅
					point[i][1] = ((int) ((edgez - i) * gap * degy))*fy+y;//y,x
				}
			}
			// With isAdd the last point is forced onto the target exactly.
			if(isAdd){
				if(size-1>=0&&size-1<point.length){
					point[size-1][0]=x;
					point[size-1][1]=y;
				}
			}
			//移动图片
			moveThread.setPoint(point);
		}
	}
	
	
	static class MoveThread implements Runnable {
		int k = 0;
		int[][] point;
		/**
		 * A non-null point means a run is active, so the array is only swapped and the running
		 * loop continues at its current index in the new array; otherwise a new thread starts.
		 */
		private void setPoint(int[][] point) {
			try{
				if (this.point != null) {
					this.point= point;
				} else {
					this.point= point;
					Thread thread=new Thread(this);
					thread.start();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		

		@Override
		public void run() {
			try {
				// Steps are 10 ms apart, or 15 ms for paths under 30 points; frames run at 20
				// during the move and return to 80 after a 100 ms pause.
				int sp=10;
				if(point.length<30){
					sp=15;
				}
				TaskThread.instance.setFrameDuration(20);
				for (int j = 0; j < point.length; j++) {
						Map.getInstance().setOriginXY(point[j][0], point[j][1]);//移动
					try {
						Thread.sleep(sp);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Clearing point lets the next setPoint start a new thread.
				this.point=null;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				TaskThread.instance.setFrameDuration(80);
			}
			
		}
	}
}
