/*
 * Tracks a vertical drag in onInterceptTouchEvent and onTouchEvent and moves the whole layout with
 * scrollTo, so that the negative padding lets the header or footer come into view. checkDrag
 * starts a pull only when the subclass says its view is at the matching edge. On release past
 * headerHeight with a listener set, refreshing becomes true and blocks new pulls until
 * setRefreshState clears it. Otherwise a BounceScroller posted on the handler slides the layout
 * back to 0.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header, the refreshable view and a footer. When the refreshable view is at
 * its top (or bottom) and the user drags further, the header (or footer) is pulled into sight;
 * released past its height it shows the loading caption and the listener hears of it, until
 * setRefreshState ends the refresh.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	public interface OnRefreshListener {
		void onPullDownRefresh();

		void onPullUpRefresh();
	}

	/**
	 * Finger travel is divided by this, so a 120-pixel drag moves the layout 60 pixels.
	 */
	static final float FRICTION = 2.0f;
	/**
	 * The modes are bit flags: MODE_BOTH is MODE_PULL_DOWN | MODE_PULL_UP, and init tests them
	 * with &.
	 */
	static final int MODE_PULL_DOWN = 1;
	static final int MODE_PULL_UP = 2;
	static final int MODE_BOTH = 3;

	protected View refreshableView;
	public LoadingLayout headerLayout;
	public LoadingLayout footerLayout;

	private final Handler handler = new Handler();
	private OnRefreshListener listener;
	private BounceScroller scroller;
	/**
	 * Both edges are on by default; only the int constructor changes this, before init adds the
	 * views.
	 */
	private int mode = MODE_BOTH;
	private int headerHeight;
	private int touchSlop;
	private float lastMotionY;
	private float initialMotionY;
	private boolean beingDragged;
	/** The edge being pulled: MODE_PULL_DOWN or MODE_PULL_UP. */
	private int pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both edges are 60 dp tall. At density 2.0 that is 120 pixels, which is also how far a
		// pull must scroll before it can refresh.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		if ((mode & MODE_PULL_DOWN) != 0) {
			addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight));
		}
		// Height 0 with weight 1 gives the refreshable view all the room left over.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
		if ((mode & MODE_PULL_UP) != 0) {
			addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight));
		}
		// The header lies above the visible area until it is pulled in.
		setPadding(0, (mode & MODE_PULL_DOWN) != 0 ? -headerHeight : 0, 0,
				(mode & MODE_PULL_UP) != 0 ? -headerHeight : 0);
	}

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final View getRefreshableView() {
		return refreshableView;
	}

	public final void setBounceListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends the refresh of the header ("0") or the footer ("1"): it slides out of sight again.
	 */
	public void setRefreshState(String type) {
		// Clearing refreshing lets checkDrag start new pulls again. Any type other than "1" resets
		// the header's caption.
		refreshing = false;
		("1".equals(type) ? footerLayout : headerLayout).reset();
		smoothScrollTo(0);
	}

	/**
	 * A page colour as Color.parseColor takes it: "#abc" becomes "#aabbcc".
	 */
	public static String normalizeColor(String color) {
		// For example " #f0a " is trimmed and returned as "#ff00aa"; any other form, such as
		// "red", comes back trimmed but otherwise unchanged.
		String c = color.trim();
		if (c.length() == 4 && c.charAt(0) == '#') {
			return "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
		}
		return c;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = initialMotionY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(event.getY());
			break;
		default:
			break;
		}
		// Once a pull starts, returning true takes the rest of the gesture from the child and
		// sends it to onTouchEvent.
		return beingDragged;
	}

	/** A drag past the touch slop away from an edge the view stands at starts a pull. */
	private void checkDrag(float y) {
		// dy is measured from lastMotionY, which moves only after the slop is passed, so small
		// moves add up until together they exceed it.
		float dy = y - lastMotionY;
		if (!refreshing && !beingDragged && Math.abs(dy) > touchSlop) {
			if (dy > 0 && isReadyForPullDown()) {
				pulling = MODE_PULL_DOWN;
				beingDragged = true;
			} else if (dy < 0 && isReadyForPullUp()) {
				pulling = MODE_PULL_UP;
				beingDragged = true;
			}
			lastMotionY = y;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that nothing inside takes is ours where a pull may start.
			lastMotionY = initialMotionY = event.getY();
			beingDragged = false;
			// The down is claimed only when a pull could start, so the parent keeps touches this
			// layout cannot use.
			return !refreshing && (isReadyForPullDown() || isReadyForPullUp());
		case MotionEvent.ACTION_MOVE:
			checkDrag(event.getY());
			if (beingDragged) {
				LoadingLayout edge = pulling == MODE_PULL_DOWN ? headerLayout : footerLayout;
				// A finger that moves 100 pixels down gives -50, which scrolls the header into
				// view.
				int scroll = Math.round((initialMotionY - event.getY()) / FRICTION);
				// The clamp stops a pull at the rest position; for example, dragging back up
				// during a pull-down stops at 0 instead of revealing the footer.
				scroll = pulling == MODE_PULL_DOWN ? Math.min(scroll, 0) : Math.max(scroll, 0);
				scrollTo(0, scroll);
				if (Math.abs(scroll) >= headerHeight) {
					edge.releaseToRefresh();
				} else {
					edge.reset();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				LoadingLayout edge = pulling == MODE_PULL_DOWN ? headerLayout : footerLayout;
				// getScrollY is where the last move left the layout. Without a listener, a pull
				// always springs back.
				if (Math.abs(getScrollY()) >= headerHeight && listener != null) {
					refreshing = true;
					edge.refreshing();
					// The edge is held fully in view while the refresh runs, until setRefreshState
					// scrolls it back to 0.
					smoothScrollTo(pulling == MODE_PULL_DOWN ? -headerHeight : headerHeight);
					if (pulling == MODE_PULL_DOWN) {
						listener.onPullDownRefresh();
					} else {
						listener.onPullUpRefresh();
					}
				} else {
					smoothScrollTo(0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void smoothScrollTo(int y) {
		// The running animation is cancelled before a new one begins, so two scrollers do not move
		// the view at once.
		if (scroller != null) {
			scroller.cancel();
		}
		if (getScrollY() != y) {
			scroller = new BounceScroller(this, handler, getScrollY(), y);
			handler.post(scroller);
		}
	}
}
