/*
 * Opens and fills the image browser. open and pick, called from page scripts, start
 * ImageBrowseActivity; open also passes the URL list, start index and display flag as extras.
 * showImage then builds one of three views and sets it as the activity's content: a single image,
 * a swipeable pager with an "n/total" header, or a thumbnail grid. The builders cast context to
 * Activity, and to ImageBrowseActivity to reach its imageLoader, so showImage must run with that
 * activity as context. Static gridViewCount is set on each open to the size of the URL list.
 */
package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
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

public class ImageBrowseCallback extends BaseCallback {
	public static int RESULT_LOAD_IMAGE = 1;
	
	private static final String TAG = ImageBrowseCallback.class
			.getSimpleName();

	/**
	 * Used by the load listener in showSingleImage; each call replaces it with a new dialog.
	 */
	MDMDialog mMDMDialog; // 加载对话框

	public static int gridViewCount = 0;
	
	public static boolean hasImgLoaded = false;

	public ImageBrowseCallback(Context context) {
		super(context);
	}

	public ImageBrowseCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);

	}

	/**
	 * 显示gridview图片列表
	 * 
	 * @param imageUrlSet
	 * @param activeIndex
	 * @param showFlag
	 */
	private View showGridViewImage(final String[] imageUrlSet, String activeIndex, int showFlag) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Layouts and view ids are found by name through ResourcesUtil, not through R constants.
		View view = inflater.inflate(ResourcesUtil.getLayoutResIndentifier("gridview_image_browse_layout"), null);
		showHeaderView(view);
		GridView gridview = (GridView) view.findViewById(ResourcesUtil.getIDResIndentifier("gridview"));
		ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context,
				imageUrlSet);
		gridview.setAdapter(imageGridAdapter);
		// Makes imageLoader pause loading while the grid is scrolled or flung, as the two true
		// arguments request.
		gridview.setOnScrollListener(new PauseOnScrollListener(((ImageBrowseActivity) context).imageLoader, true, true));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a cell replaces the grid with the pager opened at that position. For
				// example, the third cell gives position 2 and a header of 3/N.
				showImage(String.valueOf(position), Constants.SHOW_SINGLE_GALLERY, imageUrlSet, context);
			}
		});
		return view;
	}
	
	/**
	 * Wires the return_back text in the given layout to finish the hosting activity. The grid and
	 * single-image layouts use it, while the pager layout wires its own back text.
	 */
	private void showHeaderView(View view){
		TextView returnBackHeader = (TextView) view.findViewById(ResourcesUtil.getIDResIndentifier("return_back"));
		returnBackHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}

	/**
	 * 显示图片轮播
	 * 
	 * @param imageUrlSet
	 * @param activeIndex
	 */
	private View showImagePager(final String[] imageUrlSet, int activeIndex) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourcesUtil.getLayoutResIndentifier("selected_img_from_net"), null);
		TextView returnBackHeader = (TextView) view.findViewById(ResourcesUtil.getIDResIndentifier("text_net_left"));
		returnBackHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		final TextView headerText = (TextView) view.findViewById(ResourcesUtil.getIDResIndentifier("text_net_middle"));

		ViewPager pager = (ViewPager) view.findViewById(ResourcesUtil.getIDResIndentifier("pager"));
		// The gap between pages comes from the image_detail_pager_margin dimension, truncated to
		// whole pixels by the int cast.
		pager.setPageMargin((int) context
				.getResources()
				.getDimension(
						ResourcesUtil
								.getDimenIndentifier("image_detail_pager_margin")));
		pager.setAdapter(new ImagePagerAdapter(context, imageUrlSet));

		// The header is set here by hand because the page-change listener is attached only
		// afterwards. For example, index 0 of 5 images shows 1/5.
		pager.setCurrentItem(activeIndex);
		final int pageCount = imageUrlSet.length;
		headerText.setText((activeIndex + 1) + "/" + pageCount);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				// Keeps the header on the selected page, counted from 1.
				headerText.setText((index + 1) + "/" + pageCount);
			}
		});

		return view;
	}

	/**
	 * 显示单张图片
	 * 
	 * @param imageUrl
	 */
	private View showSingleImage(String imageUrl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourcesUtil.getLayoutResIndentifier("single_image_browse_layout"), null);
		showHeaderView(view);
		
		SuperImageView imageView = (SuperImageView) view.findViewById(ResourcesUtil.getIDResIndentifier("image_view"));
		try {
			// The dialog exists before loading starts so onLoadingStarted can show it. The failed,
			// complete and cancelled callbacks each dismiss it.
			mMDMDialog = new MDMDialog(context, "图片加载中");
			((ImageBrowseActivity)context).imageLoader.displayImage(imageUrl, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mMDMDialog.show();
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(mMDMDialog != null){
						mMDMDialog.dismiss();
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(mMDMDialog != null){
						mMDMDialog.dismiss();
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(mMDMDialog != null){
						mMDMDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			// If displayImage throws, the dialog is dismissed and a toast is shown, but the layout
			// is still returned.
			LogUtil.e(TAG, "Download image or show local image occurs errors:" + e);
			if(mMDMDialog != null){
				mMDMDialog.dismiss();
			}
			Toast.makeText(context, "图片无法加载!", Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * 提供给javascript调用的方法，从第1张图片开始显示单张大图
	 * 
	 * @param imageUrlSet
	 *            必选，图片地址列表
	 */
	public void open(String[] imageUrlSet) {
		// Uses single-image mode starting at index "0".
		open(imageUrlSet, "0", Constants.SHOW_SINGLE_IMAGE);
	}

	/**
	 * 提供给javascript调用的方法
	 * 
	 * @param imageUrlSet
	 *            必选，图片地址列表
	 * @param activeIndex
	 *            当前图片下标，大于图片个数时不显示
	 * @param showFlag
	 *            1:显示单张大图，2:图片轮播，其他:图片列表
	 */
	public void open(String[] imageUrlSet, String activeIndex, int showFlag) {
		LogUtil.d(TAG, "图片浏览组件open方法被调用" + ", activeIndex:" + activeIndex + ","
				+ "showFlag:" + showFlag);
		// activeIndex arrives as text and is parsed here; Integer.parseInt throws
		// NumberFormatException on non-numeric text. An index past the last URL starts nothing:
		// with 3 URLs, "3" fails because 3 > 2.
		if (Integer.parseInt(activeIndex) <= imageUrlSet.length - 1) {
			LogUtil.d(TAG, "imageUrlSet length:" + imageUrlSet.length
					+ " activeIndex: " + activeIndex + " " + "showFlag:"
					+ showFlag);

			Intent intent = new Intent(context, ImageBrowseActivity.class);
			// typeId is always "netImg" on this path, and the other extras carry open's arguments
			// unchanged.
			intent.putExtra("typeId", "netImg");
			intent.putExtra("activeIndex", activeIndex);
			intent.putExtra("showFlag", showFlag);
			intent.putExtra("imageUrlSet", imageUrlSet);
			// Records the list length before the activity starts.
			gridViewCount = imageUrlSet.length;
			((Activity) context).startActivity(intent);
		}
	}

	/**
	 * 选择图片
	 */
	public void pick() {
	   // Starts the browser with no extras, so none of the keys that open sets are present.
	   Intent intent = new Intent(context, ImageBrowseActivity.class);
       ((Activity) context).startActivity(intent);
	}
	
   public void showImage(String activeIndex, int showFlag,String[] imageUrlSet, Context context){
        View view;
        // A list with exactly one URL always gets the single-image view, whatever showFlag says.
        // The URL is taken by parsing activeIndex, so the index must fall inside the list.
        if (Constants.SHOW_SINGLE_IMAGE == showFlag || (imageUrlSet != null && 1 == imageUrlSet.length)) {
            view = showSingleImage(imageUrlSet[Integer.parseInt(activeIndex)]);
        } else {
            // Otherwise the gallery flag selects the pager, and any other flag selects the grid.
            if (Constants.SHOW_SINGLE_GALLERY == showFlag) {
                view = showImagePager(imageUrlSet, Integer.parseInt(activeIndex));
            } else {
                view = showGridViewImage(imageUrlSet, activeIndex, showFlag);
            }
        }
        ((Activity)context).setContentView(view);
	}

}
