/*
 * Builds the web screen in code: a title bar on top, with a WebView and an error view stacked
 * below it and a loading spinner centered on the screen. The constructor creates every child
 * through factory methods and then adds them in a fixed order, so later children draw above
 * earlier ones. Most public methods forward to the title bar so callers can set its buttons,
 * texts, listeners and back-key handling without touching its children. The WebView, spinner and
 * error view are reached through their own getters and toggles.
 */
package org.cocos2dx.lua.webURL;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.cocos2dx.lua.webURL.utils.DrawableUtils;

public class WebLayout extends RelativeLayout {

	/**
	 * View id given to the title bar so the WebView and error view can use RelativeLayout.BELOW
	 * against it; if they pointed at a different id they would be laid out at the top instead.
	 */
	private final int ID_TITLE = 1;
	private WebTitleLayout mWebTitle;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private WebErrorLayout mWebErrorLayout;

	public WebLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mWebTitle = createWebTitle(context);
		mWebTitle.setId(ID_TITLE);
		mWebView = createWebView(context);
		mProgressBar = createProgressBar(context);
		mWebErrorLayout = createErrorLayout(context);
		// Add order sets drawing order: the spinner draws over the WebView, and the error view,
		// added last, covers both when shown.
		addView(mWebTitle);
		addView(mWebView);
		addView(mProgressBar);
		addView(mWebErrorLayout);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
	}

	private WebErrorLayout createErrorLayout(Context context) {
		WebErrorLayout webErrorLayout = new WebErrorLayout(context);
		// Starts hidden and covers the page only once a caller reaches it through getErrorLayout
		// and changes its visibility.
		webErrorLayout.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		webErrorLayout.setLayoutParams(params);
		return webErrorLayout;
	}

	/**
	 * 返回自定义的WebTitle
	 * 
	 * @param context
	 * @return
	 */
	public WebTitleLayout createWebTitle(Context context) {
		// Public and overridable, so a subclass can supply its own title bar; init calls it from
		// the constructor, before any subclass fields are initialized.
		return new WebTitleLayout(context);
	}

	/**
	 * 创建WebView
	 * 
	 * @param context
	 * @return
	 */
	public WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		webView.setLayoutParams(params);
		return webView;
	}

	/**
	 * 创建ProgressBar
	 * 
	 * @param context
	 * @return
	 */
	public ProgressBar createProgressBar(Context context) {
		ProgressBar progressBar = new ProgressBar(context);
		// Indeterminate mode plays the custom frame animation below instead of showing a
		// percentage bar.
		progressBar.setIndeterminate(true);
		AnimationDrawable loadingDraw = new AnimationDrawable();
		// Loops instead of stopping after one pass: six frames of 100 ms each make a 600 ms cycle.
		loadingDraw.setOneShot(false);
		loadingDraw.addFrame(
				DrawableUtils.getDrawable(context, "web/yz_ic_web_loading1"),
				100);
		loadingDraw.addFrame(
				DrawableUtils.getDrawable(context, "web/yz_ic_web_loading2"),
				100);
		loadingDraw.addFrame(
				DrawableUtils.getDrawable(context, "web/yz_ic_web_loading3"),
				100);
		loadingDraw.addFrame(
				DrawableUtils.getDrawable(context, "web/yz_ic_web_loading4"),
				100);
		loadingDraw.addFrame(
				DrawableUtils.getDrawable(context, "web/yz_ic_web_loading5"),
				100);
		loadingDraw.addFrame(
				DrawableUtils.getDrawable(context, "web/yz_ic_web_loading6"),
				100);
		progressBar.setIndeterminateDrawable(loadingDraw);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		return progressBar;
	}

	/**
	 * 设置左侧区域显隐
	 * 
	 * @param isCloseVisible
	 *            关闭按钮的显隐
	 * @param isBackVisible
	 *            返回按钮的显隐
	 */
	public void setLeftLayout(boolean isCloseVisible, boolean isBackVisible) {
		// Both left buttons start hidden, so at least one must be made visible here before the
		// title bar can handle the back key.
		mWebTitle.setCloseVisible(isCloseVisible);
		mWebTitle.setBackVisible(isBackVisible);
	}

	/**
	 * 设置左侧区域图标的监听
	 * 
	 * @param closeListener
	 * @param backListener
	 */
	public void setLeftListener(OnClickListener closeListener,
			OnClickListener backListener) {
		mWebTitle.setLeftListener(closeListener, backListener);
	}

	/**
	 * 设置右侧区域显示文字
	 * 
	 * @param text
	 *            显示的文字
	 * @param isVisible
	 *            是否显示
	 */
	public void setRightText(String text, boolean isVisible) {
		mWebTitle.setRightText(text, isVisible);
	}

	/**
	 * 设置右侧区域显示图片
	 * 
	 * @param drawable
	 *            显示的图片
	 * @param isVisible
	 *            是否显示
	 */
	public void setRightImage(Drawable drawable, boolean isVisible) {
		mWebTitle.setRightDrawable(drawable, isVisible);
	}

	/**
	 * 获取右侧区域显示图片的ImageView
	 * 
	 * @return
	 */
	public ImageView getRightImageView() {
		return mWebTitle.getRightImageView();
	}

	/**
	 * 设置右侧区域显隐
	 * 
	 * @param isTextVisible
	 *            文字的显隐
	 * @param isImageVisible
	 *            图片的显隐
	 */
	public void setRightLayout(boolean isTextVisible, boolean isImageVisible) {
		mWebTitle.setRightVisible(isTextVisible, isImageVisible);
	}

	/**
	 * 设置右侧区域文字和图片的监听
	 * 
	 * @param listener
	 */
	public void setRightClickListener(OnClickListener listener) {
		mWebTitle.setRightClickListener(listener);
	}

	/**
	 * 监听back键逻辑，有返回则返回，有关闭则关闭
	 * 
	 * @return
	 */
	public boolean onBackPressed() {
		// Returns true when the title bar ran its back or close handler, and false when neither
		// button is shown, in which case nothing was done.
		return mWebTitle.onBackPressed();
	}

	/**
	 * 显隐ProgressBar
	 * 
	 * @param isShow
	 */
	public void showProgressBar(boolean isShow) {
		mProgressBar.setVisibility(isShow ? VISIBLE : GONE);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setTitleText(String text) {
		mWebTitle.setTitle(text);
	}

	public WebView getWebView() {
		return mWebView;
	}

	public WebErrorLayout getErrorLayout() {
		return mWebErrorLayout;
	}

}
