package com.dalretra.map.base;

import android.graphics.Bitmap;
import android.text.format.Time;

/**
 * 表示带文字的点。
 */
public class MulTextPoint extends MPoint {

	public static final String TAG = "MulTextPoint";
	private static final long serialVersionUID = 2020897398882859647L;

	public boolean hasUpdateInfo = false;

	// 文字描述信息1
	private String text1;
	// 文字描述信息2
	private String text2;
	// 名字
	private String name;
	// 名字扩展
	private String name_ext;
	// 站点编码
	private String pointNo = null;
	// 站点地址
	private String pointAdd = null;
	// 地市属性
	private String pointType = null;
	// 站点分层类型
	private String pointKind = null;
	// 机柜类型(是否接入)
	private String isFree = null;
	// 方向
	private String direction;
	// 机框方向
	private String pointDirection = null;
	// 站点开通状态
	private String pointStat = null;
	// 段ID
	private String segmentId = null;
	// 创建时间
	private String tStamp = null;
	// 备注
	private String remark = null;
	// 经纬度
	private String enlonlat = null;
	// 位置（经纬度字符串以逗号分隔）
	private String lonlat = null;
	// 连接到的点的ID
	private int lineNo = 0;

	private Bitmap smallImg;

	/**
	 * Holds seconds of the day in GMT+8, not epoch milliseconds. setLastUPtime must be given the
	 * same unit, or isNeedUpdate compares mismatched values.
	 */
	private long lastUPtime;

	/**
	 * 构建一个空的点.
	 */
	public MulTextPoint() {

	}

	public MulTextPoint(int x, int y, int z) {
		// Passes the zoom and the coordinates to MPoint(zoom, offsetX, offsetY). The text and site
		// fields keep their defaults: null for strings, 0 for lineNo.
		super(z, x, y);
	}

	/**
	 * Returns true once 30 or more seconds have passed since recordUpTime, measured in seconds of
	 * the day in GMT+8. For example, recorded at 10:00:00 (36000), it gives false at 10:00:29 and
	 * true at 10:00:30; recorded at 23:59:50, it gives true at 00:00:20.
	 */
	public boolean isNeedUpdate() {
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		// Seconds since midnight in GMT+8, 0 to 86399. For example, 10:00:05 gives 10*3600 + 0*60
		// + 5 = 36005.
		long nowtime = t.hour * 3600 + t.minute * 60 + t.second;
		if ((nowtime - lastUPtime + 86400) % 86400 < 30)// 30秒没更新
			return false;
		return true;
	}

	public void recordUpTime() {
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		long nowtime = t.hour * 3600 + t.minute * 60 + t.second;
		// Uses the same formula as isNeedUpdate so both sides of its subtraction share one unit.
		lastUPtime = nowtime;
	}

	/**
	 * 文字描述信息1
	 * 
	 * @param text1
	 *            文字描述信息
	 */
	public void setText1(String text1) {
		this.text1 = text1;
	}

	/**
	 * 获取文字描述信息1
	 * 
	 * @return 文字描述信息
	 */
	public String getText1() {
		return text1;
	}

	/**
	 * 文字描述信息2
	 * 
	 * @param text2
	 *            文字描述信息
	 */
	public void setText2(String text2) {

		this.text2 = text2;
	}

	/**
	 * 获取文字描述信息2
	 * 
	 * @return 文字描述信息
	 */
	public String getText2() {
		return text2;
	}

	/**
	 * 设置名字
	 * 
	 * @param name
	 *            名字
	 * @see #getName
	 */
	@Override
	public void setName(String name) {
		this.name = name;
		// Setting the name always resets name_ext to an empty string, so call setName_ext after
		// setName, never before.
		setName_ext("");
	}

	/**
	 * 获取名字
	 * 
	 * @return 名字
	 * @see #setName
	 */
	@Override
	public String getName() {
		// Returns this class's own name field, which setName sets.
		return name;
	}

	public void setName_ext(String name_ext) {
		this.name_ext = name_ext;
	}

	public String getName_ext() {
		return name_ext;
	}

	/**
	 * 设置站点编码
	 * 
	 * @param PointNo
	 *            站点编码
	 * @see #getPointNo()
	 */
	public void setPointNo(String PointNo) {
		this.pointNo = PointNo;
	}

	/**
	 * 获取站点编码
	 * 
	 * @return
	 * @see #setPointNo(String)
	 */
	public String getPointNo() {
		return this.pointNo;
	}

	/**
	 * 设置站点地址
	 * 
	 * @param PointAdd
	 *            站点地址
	 * @see #getPointAdd()
	 */
	public void setPointAdd(String PointAdd) {
		this.pointAdd = PointAdd;
	}

	/**
	 * 获取站点地址
	 * 
	 * @return 站点地址
	 * @see #setPointAdd(String)
	 */
	public String getPointAdd() {
		return this.pointAdd;
	}

	/**
	 * 设置地市属性
	 * 
	 * @param PointType
	 *            地市属性
	 * @see #getPointType()
	 */
	public void setPointType(String PointType) {
		this.pointType = PointType;
	}

	/**
	 * 获取地市属性
	 * 
	 * @return 地市属性
	 * @see #setPointType(String)
	 */
	public String getPointType() {
		return this.pointType;
	}


	/**
	 * 设置站点分层类型
	 * 
	 * @param PointKind
	 *            站点分层类型
	 * @see #getPointKind()
	 */
	public void setPointKind(String PointKind) {
		this.pointKind = PointKind;
	}

	/**
	 * 获取站点分层类型
	 * 
	 * @return 站点分层类型
	 * @see #setPointKind(String)
	 */
	public String getPointKind() {
		return this.pointKind;
	}

	/**
	 * 设置机柜类型(是否接入)
	 * 
	 * @param IsFree
	 *            机柜类型
	 * @see #getIsFree()
	 */
	public void setIsFree(String IsFree) {
		this.isFree = IsFree;
	}

	/**
	 * 获取机柜类型
	 * 
	 * @return 机柜类型
	 * @see #setIsFree(String)
	 */
	public String getIsFree() {
		return this.isFree;
	}

	/**
	 * 设置机框方向
	 * 
	 * @param PointDirection
	 *            机框方向
	 * @see #getPointDirection()
	 */
	public void setPointDirection(String PointDirection) {
		this.pointDirection = PointDirection;
	}

	/**
	 * 获取机框方向
	 * 
	 * @return 机框方向
	 * @see #setPointDirection(String)
	 */
	public String getPointDirection() {
		return this.pointDirection;
	}

	/**
	 * 设置站点开通状态
	 * 
	 * @param PointStat
	 *            站点开通状态
	 * @see #getPointStat()
	 */
	public void setPointStat(String PointStat) {
		this.pointStat = PointStat;
	}

	/**
	 * 获取站点开通状态
	 * 
	 * @return 站点开通状态
	 * @see #setPointStat(String)
	 */
	public String getPointStat() {
		return this.pointStat;
	}

	/**
	 * 设置段ID
	 * 
	 * @param SegmentId
	 *            段ID
	 * @see #getSegmentId()
	 */
	public void setSegmentId(String SegmentId) {
		this.segmentId = SegmentId;
	}

	/**
	 * 获取段ID
	 * 
	 * @return 段ID
	 * @see #setSegmentId(String)
	 */
	public String getSegmentId() {
		return this.segmentId;
	}

	/**
	 * 设置创建时间
	 * 
	 * @param TStamp
	 *            创建时间
	 * @see #gettStamp()
	 */
	public void settStamp(String TStamp) {
		this.tStamp = TStamp;
	}

	/**
	 * 获取创建时间
	 * 
	 * @return 创建时间
	 * @see #settStamp(String)
	 */
	public String gettStamp() {
		return this.tStamp;
	}

	/**
	 * 设置备注
	 * 
	 * @param Remark
	 *            备注
	 * @see #getRemark()
	 */
	public void setRemark(String Remark) {
		this.remark = Remark;
	}

	/**
	 * 获取备注
	 * 
	 * @return 备注
	 * @see #setRemark(String)
	 */
	public String getRemark() {
		return this.remark;
	}

	/**
	 * 设置位置
	 * 
	 * @param EnLonLat
	 *            经纬度
	 * @see #getEnlonlat()
	 */
	public void setEnlonlat(String EnLonLat) {
		this.enlonlat = EnLonLat;
	}

	/**
	 * 获取位置
	 * 
	 * @return 经纬度
	 * @see #setEnlonlat(String)
	 */
	public String getEnlonlat() {
		return this.enlonlat;
	}

	/**
	 * 设置位置
	 * 
	 * @param Lonlat
	 *            经纬度
	 * @see #getLonlat()
	 */
	public void setLonlat(String Lonlat) {
		this.lonlat = Lonlat;
	}

	/**
	 * 获取位置
	 * 
	 * @return 经纬度
	 * @see #setLonlat(String)
	 */
	public String getLonlat() {
		return this.lonlat;
	}

	/**
	 * 设置连接到的点的ID
	 * 
	 * @param LineNo
	 *            点的ID
	 * @see #getLineNo()
	 */
	public void setLineNo(int LineNo) {
		this.lineNo = LineNo;
	}

	/**
	 * 获取连接到的点的ID
	 * 
	 * @return 连接到的点的ID
	 * @see #setLineNo(int)
	 */
	public int getLineNo() {
		return this.lineNo;
	}

	public void setSmallImg(Bitmap smallImg) {
		this.smallImg = smallImg;
	}

	public Bitmap getSmallImg() {
		return this.smallImg;
	}

	public void setLastUPtime(long lastUPtime) {
		this.lastUPtime = lastUPtime;
	}

	public long getLastUPtime() {
		return lastUPtime;
	}
	
	/**
	 * Reads and writes only this class's own direction field.
	 */
	@Override
	public String getDirection() {
		return this.direction;
	}

	@Override
	public void setDirection(String direction) {
		this.direction = direction;
	}

}
