/*
 * Shows a set of image URLs in one of three layouts. open checks the start index, records the
 * count in gridViewCount and launches ImageBrowseActivity with the URLs, index and style as
 * extras. showImage then builds a single-image, pager or grid view and sets it as the activity's
 * content. The builders cast context to ImageBrowseActivity to reach its imageLoader, so they need
 * an instance created with that activity. Tapping a grid cell calls showImage again in gallery
 * style, which replaces the grid with a pager opened at the tapped position.
 */
package com.dalretra.mdm.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.dalretra.mdm.activity.ImageBrowseActivity;
import com.dalretra.mdm.image.ImageGridAdapter;
import com.dalretra.mdm.image.ImagePagerAdapter;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.view.MDMDialog;
import com.dalretra.mdm.view.SuperImageView;

/**
 * 图片查看管理类
 *
 */
public class TmbImageBrowse extends BaseComponent {

	private static final String TAG = "TmbImageBrowse";
	
	public static boolean hasImgLoaded = false;		//是否有图片已经加载
	
	public static int RESULT_LOAD_IMAGE = 1;		//本地图片结果关键字
	
	/**
	 * Set by open to the length of the most recently opened URL set.
	 */
	public static int gridViewCount = 0;		//网格图片显示个数
	
	private MDMDialog mMDMDialog;		//弹出框
	
	public TmbImageBrowse(Context context) {
		super(context);
	}

	/**
	 * 展示一组网络图片,并可点击其中一张进入单张查看界面
	 * @param imageUrlSet 要展示图片的路径集合
	 * @param activeIndex 选中的图片编号
	 * @param showFlag 界面显示风格
	 */
	public void open(String[] imageUrlSet, String activeIndex, int showFlag){
		
		// Only an index past the end is rejected here; for example, with 3 URLs the index "3"
		// returns silently and "2" proceeds. The index travels on as a String.
		if(Integer.parseInt(activeIndex) > imageUrlSet.length-1){
			//设置的要展示的图片在图片数列的范围外
			return;
		}
		
		LogUtil.d(TAG, "imageUrlSet length:"+imageUrlSet.length+" activeIndex: "+activeIndex+" showFlag:"+showFlag);
		// context must be an Activity for the launch call below to work.
		Intent intent = new Intent(context, ImageBrowseActivity.class);
		intent.putExtra("typeId", "netImg");
		intent.putExtra("activeIndex", activeIndex);
		intent.putExtra("showFlag", showFlag);
		intent.putExtra("imageUrlSet", imageUrlSet);
		gridViewCount = imageUrlSet.length;//网格图片显示个数
		((Activity)context).startActivity(intent);
	}

	/**
	 * 根据不同的style去展示图片
	 * @param activeIndex
	 * @param showFlag
	 * @param imageUrlSet
	 */
	public void showImage(String activeIndex,int showFlag, String[] imageUrlSet, Context context){
		View view = null;
		
		// Single style, or a set with exactly one URL, always uses the single view. For example,
		// three URLs in gallery style reach the pager, and any other style falls through to the
		// grid.
		if(Constants.SHOW_SINGLE_IMAGE == showFlag || (imageUrlSet != null && 1 == imageUrlSet.length)){
			//只有展示模式为1 或者 图片集合中只有唯一一张图片时 统一展示单张图片布局
			view = showSingleImage(imageUrlSet[Integer.parseInt(activeIndex)]);
		}else if(Constants.SHOW_SINGLE_GALLERY == showFlag){
			//展示图片集合按照顺序左右浏览
			view = showImagePager(imageUrlSet,Integer.parseInt(activeIndex));
		}else{
			//不论单张或者多张展示图片集合,用GridView展示
			view = showGridViewImage(imageUrlSet,activeIndex,showFlag);
		}
		
		((Activity)context).setContentView(view);
	}

	/**
	 * 单个图片详情布局,只展示一张图片,不需要滑动图片
	 * @param url
	 * @return
	 */
	private View showSingleImage(String url) {
		// Inflated without a parent, so this root becomes the whole content view once showImage
		// sets it.
		View imageBrowserLayout = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("single_image_browse_layout"), null);
		showHeaderView(imageBrowserLayout);
		
		SuperImageView imageView = (SuperImageView) imageBrowserLayout.findViewById(ResourcesUtil.getIDResIndentifier("image_view"));
		
		// The loading dialog is shown when loading starts and dismissed on failure, completion or
		// cancellation, so every finished load hides it.
		try {
			//加载图片
			mMDMDialog = new MDMDialog(context, "图片加载中");
			((ImageBrowseActivity) context).imageLoader.displayImage(url,imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mMDMDialog.show();
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					mMDMDialog.dismiss();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mMDMDialog.dismiss();
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mMDMDialog.dismiss();
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while starting displayImage reach this handler; load failures
			// arrive through onLoadingFailed instead.
			LogUtil.e(TAG, "Download image or show local image occurs errors:"+e);
			if(mMDMDialog != null)
				mMDMDialog.dismiss();
			Toast.makeText(context, "图片无法加载!", Toast.LENGTH_SHORT).show();
		}
		// The layout is returned even when loading fails, leaving the image view empty.
		return imageBrowserLayout;
		
	}

	/**
	 * 网络图片使用GridView进行展示
	 * @param imageUrlSet
	 * @param activeIndex
	 * @param showFlag
	 */
	private View showGridViewImage(final String[] imageUrlSet, String activeIndex, int showFlag) {
		View browserLayout = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("gridview_image_browse_layout"),null);
		showHeaderView(browserLayout);
		
		GridView gridView = (GridView) browserLayout.findViewById(ResourcesUtil.getIDResIndentifier("gridview"));
		ImageGridAdapter adapter = new ImageGridAdapter(context, imageUrlSet);
		gridView.setAdapter(adapter);
		// With both flags true, image loading pauses while the grid scrolls or flings and resumes
		// when it stops.
		gridView.setOnScrollListener(new PauseOnScrollListener(((ImageBrowseActivity) context).imageLoader, true, true));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tapped position becomes the pager's starting page, so the user sees that
				// image first.
				showImage(String.valueOf(position), Constants.SHOW_SINGLE_GALLERY, imageUrlSet, context);
			}
		});
		return browserLayout;
	}

	/**
	 * 网络图片使用ViewPager进行展示,可以左右浏览顺序展示
	 * @param imageUrlSet
	 * @param selectedIndex
	 */
	private View showImagePager(final String[] imageUrlSet,final int selectedIndex) {
		View convertView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("selected_img_from_net"), null);
		TextView headerLeft = (TextView) convertView.findViewById(ResourcesUtil.getIDResIndentifier("text_net_left"));
		headerLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		final TextView headerMiddle = (TextView) convertView.findViewById(ResourcesUtil.getIDResIndentifier("text_net_middle"));
		ViewPager pager = (ViewPager) convertView.findViewById(ResourcesUtil.getIDResIndentifier("pager"));
		// The margin comes from a dimension resource, and its float pixel value is truncated to an
		// int.
		pager.setPageMargin((int) context.getResources().getDimension(ResourcesUtil.getDimenIndentifier("image_detail_pager_margin")));
		pager.setAdapter(new ImagePagerAdapter(context, imageUrlSet));
		// This runs before the change listener is attached, so onPageSelected is not called for
		// the starting page.
		pager.setCurrentItem(selectedIndex);
		final int pagerLength = imageUrlSet.length;
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) { 
				// Shows a one-based position; for example, index 0 of 5 images reads 1/5.
				headerMiddle.setText((position + 1) + "/" + pagerLength);

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		return convertView;
	}
	
	//显示头部布局
	private void showHeaderView(View imageBrowserLayout) {
		// Every layout passed in must contain a return_back view; tapping it finishes the hosting
		// activity.
		TextView returnTextView = (TextView) imageBrowserLayout.findViewById(ResourcesUtil.getIDResIndentifier("return_back"));
		returnTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		
	}
	
	/**
	 * 选择本地图片
	 */
	public void pick(){
		// Launches the browser with no extras, so typeId and the other keys that open sets are
		// absent.
		Intent intent = new Intent(context, ImageBrowseActivity.class);

		((Activity)context).startActivity(intent);
	}

}
