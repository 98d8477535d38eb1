package com.dalretra.mdm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalretra.mdm.util.ResourcesUtil;

/**
 * The header or footer of a PullToRefreshBase: a caption that follows the pull (pull, release,
 * loading) and a second line (the level text).
 */
public class LoadingLayout extends FrameLayout {

	public String textCaption;
	public String textCaptionPull;
	public String textCaptionPullUp;
	public String textCaptionLoading;
	public TextView textView;
	public TextView textView2;
	private final View progress;

	public LoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("pull_to_refresh_header"), this);
		textView = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_text"));
		textView2 = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("pull_to_lebel_text"));
		progress = findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_progress"));
		textCaptionPull = context.getString(ResourcesUtil.getStringResIndentifier("pull_to_refresh_pull_label"));
		textCaptionPullUp = context.getString(ResourcesUtil.getStringResIndentifier("pull_to_refresh_release_label"));
		textCaptionLoading = context.getString(ResourcesUtil.getStringResIndentifier("pull_to_refresh_refreshing_label"));
		textCaption = "";
		reset();
	}

	/** Back to the resting state: the pull caption. */
	public void reset() {
		show(textCaptionPull, false);
	}

	public void releaseToRefresh() {
		show(textCaptionPullUp, false);
	}

	public void refreshing() {
		show(textCaptionLoading, true);
	}

	private void show(String caption, boolean loading) {
		textView.setText(caption);
		textView2.setText(textCaption);
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
