/*
 * Inflates its layout, finds the caption, level and progress views by resource name, and loads the
 * three captions from string resources. Every state change goes through show, which also rewrites
 * the level line from levelLabel. A new levelLabel therefore appears at the next reset,
 * releaseToRefresh or refreshing call. Labels and text views are public so that other code can
 * change them.
 */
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

	public String levelLabel;
	public String pullLabel;
	public String releaseLabel;
	public String refreshingLabel;
	public TextView captionView;
	public TextView levelView;
	private final View progress;

	public LoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("pull_to_refresh_header"), this);
		captionView = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_text"));
		levelView = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("pull_to_lebel_text"));
		progress = findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_progress"));
		pullLabel = context.getString(ResourcesUtil.getStringResIndentifier("pull_to_refresh_pull_label"));
		releaseLabel = context.getString(ResourcesUtil.getStringResIndentifier("pull_to_refresh_release_label"));
		refreshingLabel = context.getString(ResourcesUtil.getStringResIndentifier("pull_to_refresh_refreshing_label"));
		levelLabel = "";
		// Called last so the views start in the resting state, with the pull caption showing and
		// the progress hidden.
		reset();
	}

	/** Back to the resting state: the pull caption. */
	public void reset() {
		show(pullLabel, false);
	}

	public void releaseToRefresh() {
		show(releaseLabel, false);
	}

	public void refreshing() {
		show(refreshingLabel, true);
	}

	private void show(String caption, boolean loading) {
		captionView.setText(caption);
		levelView.setText(levelLabel);
		// GONE rather than INVISIBLE, so the hidden progress takes no room in the layout.
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
