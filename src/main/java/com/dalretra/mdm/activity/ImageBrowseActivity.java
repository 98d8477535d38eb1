/*
 * onCreate chooses one of two flows from the intent: network images are handed wholly to
 * ImageBrowseCallback.showImage, while the gallery flow shows its own layout, opens the system
 * picker and continues in onActivityResult. The static ImageBrowseCallback.hasImgLoaded links the
 * steps of the gallery flow, and the done button acts only when it is set.
 */
package com.dalretra.mdm.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dalretra.mdm.callback.ImageBrowseCallback;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片浏览: shows the network images that ImageBrowser.open hands over (extras typeId "netImg",
 * activeIndex, showFlag, imageUrlSet); without them it lets the user pick a picture from the
 * system gallery and gives its path to the page as ImageBrowser.cbPick(0, 0, 'path').
 */
public class ImageBrowseActivity extends BaseActivity {

	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Filled in onActivityResult and read by the done button.
	 */
	private String pickedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (Constants.NET_IMAGE_TYPE.equals(intent.getStringExtra("typeId"))) {
			new ImageBrowseCallback(this).showImage(intent.getStringExtra("activeIndex"),
					intent.getIntExtra("showFlag", Constants.SHOW_SINGLE_IMAGE),
					intent.getStringArrayExtra("imageUrlSet"), this);
			// Returning here keeps the gallery layout and picker out of the network flow.
			return;
		}
		// Cleared before the picker opens so a flag left by an earlier pick cannot let done act
		// before a new picture is shown.
		ImageBrowseCallback.hasImgLoaded = false;
		setContentView(ResourcesUtil.getLayoutResIndentifier("selected_img_from_sys"));
		findViewById(ResourcesUtil.getIDResIndentifier("back_button")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(ResourcesUtil.getIDResIndentifier("done_button")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before a picture is shown, done does nothing and the screen stays open.
				if (ImageBrowseCallback.hasImgLoaded) {
					WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "ImageBrowser.cbPick(0, 0, '"
							+ StringUtil.checkJsonStr(pickedPath) + "')");
					finish();
				}
			}
		});
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				ImageBrowseCallback.RESULT_LOAD_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request, a cancel or no data closes the screen without calling the page.
		if (requestCode != ImageBrowseCallback.RESULT_LOAD_IMAGE || resultCode != RESULT_OK || data == null) {
			// 未选择图片
			finish();
			return;
		}
		pickedPath = StringUtil.getAbsolutePathByUri(this, data.getData());
		if (pickedPath == null) {
			// 图片没有路径
			finish();
			return;
		}
		((ImageView) findViewById(ResourcesUtil.getIDResIndentifier("selected_sys_img")))
				.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
		findViewById(ResourcesUtil.getIDResIndentifier("menu_sys_img")).setVisibility(View.VISIBLE);
		// Set last, once the path is known and the picture is shown.
		ImageBrowseCallback.hasImgLoaded = true;
	}
}
