/*
 * Exercises the page's Window callback on a started MDMActivity: window stacking, navigation,
 * siblings, popovers, dialogs, animations, bounce views, key reporting and URL resolution. Every
 * call goes through the Window interface registered on a particular WebView, so the page it is
 * taken from is the page that acts. Results are read from WindowStack's static state (windowStack,
 * current layout and page) and from the URLs loaded into WebViews after the main looper is idled.
 * The helper open() clears WindowStack's repeat-open guard so that several opens can follow one
 * another, and pull() plays a drag gesture on a view.
 */
package com.dalretra.mdm.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.WindowCallback;
import com.dalretra.mdm.model.PopoverVO;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.view.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** The page's Window object (registered also as Log) on the started app. */
@RunWith(RobolectricTestRunner.class)
public class WindowTest {

	static final String P = Constants.OBJECT_PREFIX;
	MDMActivity main;
	WebView root;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MDMActivity.class).setup().get();
		root = WindowStack.getCurrentWebView();
	}

	/**
	 * Each WebView has its own Window object, so taking it from a popover or a second window makes
	 * the call act as that page.
	 */
	static WindowCallback window(WebView page) {
		return (WindowCallback) shadowOf(page).getJavascriptInterface(P + "Window");
	}

	static String last(WebView page) {
		// Pending main-looper work runs first, so a script posted in reply to the last call is
		// already the last loaded URL.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getLastLoadedUrl();
	}

	/** Opens a window as the page does, past the 1 s guard. */
	static WebView open(WebView from, String name, String url, String anim) throws Exception {
		// WindowStack refuses an open that comes within 1 s of the previous one; setting the
		// private static lastOpenTime back to 0 makes this open count. The repeats test shows a
		// direct open being dropped without this.
		Field last = WindowStack.class.getDeclaredField("lastOpenTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		window(from).open(name, 0, url, anim, 0, 0, 0, 0);
		// This returns the new window's WebView, or the unchanged top of the stack if the open was
		// refused.
		return WindowStack.getCurrentWebView();
	}

	@Test
	public void openShowsTheNewWindowSlidingInOverTheOldOne() throws Exception {
		// With animation "12" the new window loads hidden, the window below has JavaScript turned
		// off, and the window becomes visible with a 250 ms animation only when its page finishes.
		WebView second = open(root, "second", "second.html", "12");
		assertEquals("[root, second]", WindowStack.windowStack.toString());
		assertEquals("file:///android_asset/www/second.html", shadowOf(second).getLastLoadedUrl());
		assertEquals(View.GONE, second.getVisibility());
		assertFalse(root.getSettings().getJavaScriptEnabled());
		shadowOf(second).getWebViewClient().onPageFinished(second, "file:///android_asset/www/second.html");
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals(250, second.getAnimation().getDuration());
		// The first sample starts the animation and the second, a second past now, ends it. Idling
		// then runs what the end posted, which leaves one child in rootLayout while the stack
		// still lists root.
		second.getAnimation().getTransformation(0, new android.view.animation.Transformation());
		second.getAnimation().getTransformation(SystemClock.uptimeMillis() + 1000, new android.view.animation.Transformation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MDMActivity.rootLayout.getChildCount());
	}

	@Test
	public void backShowsThePreviousWindowAgainAndAtTheRootFinishes() throws Exception {
		WebView second = open(root, "second", "second.html", "10");
		// back pops the top window, turns JavaScript on again in the window below and calls its
		// onResume(); close(-1) on the only window finishes the activity.
		window(second).back();
		assertEquals("[root]", WindowStack.windowStack.toString());
		assertTrue(root.getSettings().getJavaScriptEnabled());
		assertEquals("javascript:onResume()", last(root));
		window(root).close(-1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void goBackToAWindowOrToTheExitDialog() throws Exception {
		WebView second = open(root, "second", "second.html", "10");
		WebView third = open(second, "third", "third.html", "10");
		// goBackTo pops every window above the named one. On the root, an empty name shows the
		// exit dialog instead, and its positive button finishes the activity.
		window(third).goBackTo("root");
		assertEquals("[root]", WindowStack.windowStack.toString());
		window(root).goBackTo("");
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(com.dalretra.map.R.string.exit_dialog), shadowOf(exit).getTitle());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void goBackToAnUnknownWindowOrFromTheOnlyOneStaysWhereItIs() throws Exception {
		WebView second = open(root, "second", "second.html", "10");
		// An unknown name changes nothing. Going back to the only window's own name keeps it,
		// still attached to rootLayout.
		window(second).goBackTo("nowhere");
		assertEquals("[root, second]", WindowStack.windowStack.toString());
		assertEquals(MDMActivity.rootLayout, WindowStack.getCurrentLayout().getParent());
		window(second).back();
		window(root).goBackTo("root");
		assertEquals("[root]", WindowStack.windowStack.toString());
		assertEquals(MDMActivity.rootLayout, WindowStack.getCurrentLayout().getParent());
	}

	@Test
	public void urlQueryIsTheLastOpenedWindowsQuery() throws Exception {
		// The query is cut off before loading and kept for getUrlQuery. The next open without a
		// query answers "", so the value follows the last opened window.
		WebView page = open(root, "list", "list.html?id=7&x=1", "10");
		assertEquals("file:///android_asset/www/list.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("id=7&x=1", window(page).getUrlQuery());
		page = open(page, "detail", "detail.html", "10");
		assertEquals("", window(page).getUrlQuery());
	}

	@Test
	public void headerAndFooterPagesLoadIntoTheWindowAndReportToIt() {
		// Type "1" is the header, built as the window's primary WebView inside its layout. Its
		// page finishing calls Onload(1), and showSlibing calls Onshow(1) in the window's main
		// page.
		window(root).openSlibing("1", "0", "index.html", "<p>head</p>", 0, 40);
		WebView header = WindowStack.getCurrentWebPage().getPrimaryWebView();
		assertNotNull(header);
		assertEquals(WindowStack.getCurrentLayout(), header.getParent());
		shadowOf(header).getWebViewClient().onPageFinished(header, "file:///android_asset/www/index.html");
		assertEquals("javascript:window." + P + "Onload(1)", last(root));
		window(root).showSlibing("1");
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("javascript:window." + P + "Onshow(1)", last(root));
		// An empty window name means the current window, and "1" selects its header page as the
		// target of the script.
		window(root).evaluateScript("", "1", "mark()");
		assertEquals("javascript:mark()", last(header));
	}

	@Test
	public void popoversOpenMoveRunScriptsAndClose() {
		// The numbers after the two strings are the frame x, y, width and height: y 20 becomes the
		// top margin here, and setPopoverFrame(pop, 1, 2, 30, 40) below gives left margin 1 and
		// height 40.
		window(root).openPopover("pop", "0", "pop.html", "", 10, 20, 100, 200, 12, "");
		shadowOf(Looper.getMainLooper()).idle();
		PopoverVO pop = WindowStack.findPopover("pop", WindowStack.getCurrentWebPage());
		assertEquals("file:///android_asset/www/pop.html", shadowOf(pop.popWebView).getLastLoadedUrl());
		assertEquals(20, ((RelativeLayout.LayoutParams) pop.pullToRefreshWebView.getLayoutParams()).topMargin);
		window(root).setPopoverFrame("pop", 1, 2, 30, 40);
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout.LayoutParams moved = (RelativeLayout.LayoutParams) pop.pullToRefreshWebView.getLayoutParams();
		assertEquals(1, moved.leftMargin);
		assertEquals(40, moved.height);
		// An empty window name finds the popover in the current window; evaluateScript with "root"
		// and "0" targets that window's main page.
		window(root).evaluatePopoverScript("", "pop", "fill()");
		assertEquals("javascript:fill()", last(pop.popWebView));
		window(root).evaluateScript("root", "0", "whole()");
		assertEquals("javascript:whole()", last(root));
		// Called from the popover's own page, bringToFront moves its container to the last child
		// of the layout, drawn above the rest.
		window(pop.popWebView).bringToFront();
		assertEquals(pop.pullToRefreshWebView, WindowStack.getCurrentLayout().getChildAt(WindowStack.getCurrentLayout().getChildCount() - 1));
		// Closing both detaches the container and removes the popover from its page's list.
		window(root).closePopover("pop");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(pop.pullToRefreshWebView.getParent());
		assertNull(WindowStack.findPopover("pop", WindowStack.getCurrentWebPage()));
	}

	@Test
	public void closingOrScriptingAnUnknownPopoverDoesNothing() {
		window(root).openPopover("pop", "0", "pop.html", "", 10, 20, 100, 200, 12, "");
		shadowOf(Looper.getMainLooper()).idle();
		PopoverVO pop = WindowStack.findPopover("pop", WindowStack.getCurrentWebPage());
		// None of these three calls finds a popover, so its page's last URL stays pop.html and it
		// stays attached and registered.
		window(root).closePopover("gone");
		window(root).evaluatePopoverScript("", "gone", "fill()");
		window(root).evaluatePopoverScript("nowhere", "pop", "fill()");
		assertEquals("file:///android_asset/www/pop.html", last(pop.popWebView));
		assertEquals(WindowStack.getCurrentLayout(), pop.pullToRefreshWebView.getParent());
		assertEquals(pop, WindowStack.findPopover("pop", WindowStack.getCurrentWebPage()));
	}

	@Test
	public void toastAndAlertShowTheirText() {
		// The toast is a dialog that shows its text in loading_bar_text, and closeToast dismisses
		// it. The alert puts its button text on the negative button.
		window(root).toast("0", 0, "Loading", 0);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog toast = ShadowDialog.getLatestDialog();
		assertTrue(toast.isShowing());
		assertEquals("Loading", ((TextView) toast.findViewById(com.dalretra.map.R.id.loading_bar_text)).getText().toString());
		window(root).closeToast();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(toast.isShowing());
		window(root).alert("Title", "Saved", "Fine");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Saved", shadowOf(alert).getMessage());
		assertEquals("Fine", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void confirmAndActionSheetAnswerTheChosenButton() {
		window(root).confirm("Delete", "Sure?", new String[] { "Yes", "No" });
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The second label sits on the negative button, and clicking it answers index 1.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("javascript:" + P + "Window.cbConfirm(0, 0, 1)", last(root));
		window(root).actionSheet("Share", "Cancel", new String[] { "Mail", "SMS", "Copy" });
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Share", shadowOf(sheet).getTitle().toString());
		ListView items = sheet.getListView();
		// Choosing the third item, "Copy", answers with position 2.
		items.performItemClick(items.getChildAt(2), 2, 2);
		assertEquals("javascript:" + P + "Window.cbActionSheet('', 2, '2')", last(root));
	}

	@Test
	public void popoverAnimationIsCommittedOnItsView() {
		window(root).openPopover("pop", "0", "pop.html", "", 10, 20, 100, 200, 12, "");
		shadowOf(Looper.getMainLooper()).idle();
		PopoverVO pop = WindowStack.findPopover("pop", WindowStack.getCurrentWebPage());
		WindowCallback w = window(pop.popWebView);
		// Calls between begin and commit build up a single animation; commit sets an AnimationSet
		// of four on the popover's container in call order (translate, scale, alpha, rotate), with
		// the 500 ms duration.
		w.beginAnimition();
		w.makeTranslation(30, 40, 0);
		w.makeScale(2f, 2f, 0);
		w.makeAlpha(0.5f);
		w.makeRotate(50, 100, 0, 90);
		w.setAnimitionDuration(500);
		w.commitAnimition();
		android.view.animation.AnimationSet set = (android.view.animation.AnimationSet) pop.pullToRefreshWebView.getAnimation();
		assertEquals(4, set.getAnimations().size());
		assertEquals(500, set.getDuration());
		// each ends where the page asked: moved by (30, 40) from where the popover stands, faded, turned about (50, 100)
		float[] corner = { 0, 0 };
		end(set.getAnimations().get(0)).getMatrix().mapPoints(corner);
		assertEquals("30.0,40.0", corner[0] + "," + corner[1]);
		assertEquals(0.5f, end(set.getAnimations().get(2)).getAlpha(), 0.001f);
		corner = new float[] { 0, 0 };
		// Relative to the pivot (50, 100), the corner (0, 0) is (-50, -100); a 90° turn maps it to
		// (100, -50), and adding the pivot back gives (150, 50).
		end(set.getAnimations().get(3)).getMatrix().mapPoints(corner);
		assertEquals(150f, corner[0], 0.01f);
		assertEquals(50f, corner[1], 0.01f);
	}

	/**
	 * Sizes the animation for a 100 by 200 view in a 320 by 480 parent, starts it at 0 and samples
	 * it at 1000 ms, after the 500 ms duration, so the asserts see the end state.
	 */
	static android.view.animation.Transformation end(android.view.animation.Animation animation) {
		android.view.animation.Transformation t = new android.view.animation.Transformation();
		animation.initialize(100, 200, 320, 480);
		animation.setStartTime(0);
		animation.getTransformation(1000, t);
		return t;
	}

	@Test
	public void aPullOnABouncingPopoverIsReportedToItsPage() {
		window(root).openPopover("pop", "0", "pop.html", "", 0, 0, 100, 200, 12, "");
		shadowOf(Looper.getMainLooper()).idle();
		PopoverVO pop = WindowStack.findPopover("pop", WindowStack.getCurrentWebPage());
		WindowCallback w = window(pop.popWebView);
		// setBounce enables the header, notifyBounceEvent asks for state changes on type "0", and
		// setBounceParams supplies the texts checked below.
		w.setBounce("1");
		w.showBounceView("0", "#0f0", "#fff");
		w.notifyBounceEvent("0", "1");
		w.setBounceParams("0", "{textColor:'#000',levelText:'Today',pullToReloadText:'Pull',releaseToReloadText:'Let go',loadingText:'Wait'}");
		PullToRefreshWebView view = pop.pullToRefreshWebView;
		// A pull to y 400 reports state 2 to the popover's page and shows the loading text.
		pull(view, 400);
		assertEquals("javascript:" + P + "Window.onBounceStateChange(0, 2)", last(pop.popWebView));
		assertEquals("Wait", view.headerLayout.captionView.getText().toString());
		// Resetting restores the pull text and shows the level text.
		w.resetBounceView("0");
		assertEquals("Pull", view.headerLayout.captionView.getText().toString());
		assertEquals("Today", view.headerLayout.levelView.getText().toString());
		w.hiddenBounceView("0");
		// After hiddenBounceView, a pull loads nothing, so the blank page stays the last URL.
		pop.popWebView.loadUrl("about:blank");
		pull(view, 400);
		assertEquals("about:blank", last(pop.popWebView));
	}

	@Test
	public void backAndMenuGoToThePageWhenItAsksForThem() throws Exception {
		WebView second = open(root, "second", "second.html", "10");
		// While reporting is asked for, back reaches the page as onKeyPressed(0) and the window
		// stays, and menu reaches it as onKeyPressed(1).
		window(second).setReportKey(0, KeyEvent.ACTION_UP);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:" + P + "Window.onKeyPressed(0)", last(second));
		assertEquals(2, WindowStack.windowStack.size());
		window(second).setReportKey(1, KeyEvent.ACTION_UP);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("javascript:" + P + "Window.onKeyPressed(1)", last(second));
		// After setReportKey(1, ACTION_DOWN), back closes the window again, and at the root it
		// shows the exit dialog.
		window(second).setReportKey(1, KeyEvent.ACTION_DOWN);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[root]", WindowStack.windowStack.toString());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(com.dalretra.map.R.string.exit_dialog),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void logReachesTheLog() {
		ShadowLog.clear();
		// The Log object is the same callback type, and both log and sendLog write under the tag
		// "WindowCallback" in call order.
		window(root).log("hello");
		((WindowCallback) shadowOf(root).getJavascriptInterface(P + "Log")).sendLog("again");
		assertEquals("hello", ShadowLog.getLogsForTag("WindowCallback").get(0).msg);
		assertEquals("again", ShadowLog.getLogsForTag("WindowCallback").get(1).msg);
	}

	@Test
	public void urlsResolveAgainstTheCurrentPage() throws Exception {
		// A leading "/" resolves from the www asset root. Later names resolve against the current
		// page's folder, and ".." climbs one level.
		WebView sub = open(root, "sub", "/shop/list.html", "10");
		assertEquals("file:///android_asset/www/shop/list.html", shadowOf(sub).getLastLoadedUrl());
		assertEquals("file:///android_asset/www/shop/item.html", WindowStack.resolveUrl("item.html"));
		assertEquals("file:///android_asset/www/home.html", WindowStack.resolveUrl("../home.html"));
		String sd = android.os.Environment.getExternalStorageDirectory() + "/MDM/a.html";
		assertEquals("file://" + sd, WindowStack.resolveUrl(sd));
		// A remote URL is loaded as given, and the window is already visible without waiting for
		// its page to finish.
		WebView web = open(sub, "web", "https://127.0.0.1:1/x", "10");
		assertEquals("https://127.0.0.1:1/x", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void theStackIgnoresRepeatsAndCutsBackToAWindowOpenedAgain() throws Exception {
		WebView a = open(root, "a", "a.html", "9");
		// Calling open directly, within 1 s of the last open, leaves the stack unchanged.
		window(a).open("b", 0, "b.html", "9", 0, 0, 0, 0);
		assertEquals("within 1 s", "[root, a]", WindowStack.windowStack.toString());
		// An empty URL, or the name of the window already on top, leaves the stack as it was.
		open(a, "b", "", "9");
		open(a, "a", "again.html", "9");
		assertEquals("[root, a]", WindowStack.windowStack.toString());
		WebView b = open(a, "b", "b.html", "9");
		open(b, "c", "c.html", "11");
		// Opening "a" again from "c" cuts the stack back to it and loads the new URL there: [root,
		// a, b, c] becomes [root, a] showing a2.html.
		open(WindowStack.getCurrentWebView(), "a", "a2.html", "9");
		assertEquals("[root, a]", WindowStack.windowStack.toString());
		assertEquals("file:///android_asset/www/a2.html", WindowStack.getCurrentWebPage().getUrl());
	}

	@Test
	public void bounceCallsOnAPlainWindowDoNothing() {
		// On a window without a pull view these calls change nothing, and the root WebView stays
		// directly in the current layout.
		window(root).setBounce("1");
		window(root).showBounceView("0", "#fff", "#000");
		assertEquals(WindowStack.getCurrentLayout(), root.getParent());
	}

	/**
	 * Presses at y 0 and moves to y 60 and then to the given y, 10 ms apart, before lifting there;
	 * x stays at 5.
	 */
	static void pull(View view, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, to, 0));
	}
}
