/*
 * Scales the pieces of a share panel to the current screen: every getter reads the display size
 * through getScreenSize, picks a landscape or portrait pair of ratios, multiplies width and height
 * by them and truncates the results to whole pixels. The methods share no state and can be called
 * in any order. Each call queries the WindowManager again, so results follow the display size at
 * that moment. Several getters reuse the same ratios, so their results are equal in value but are
 * not linked in code.
 */
package com.elvano.h5sdklib.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class SharePageSize {

	/**
	 * Fills a fresh Point from Display.getSize on the default display of the activity's
	 * WindowManager, so x is the width and y the height in pixels at call time.
	 */
	public static Point getScreenSize(Activity activity) {

		WindowManager systemService = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		systemService.getDefaultDisplay().getSize(outSize);
		return outSize;
	}

	/**
	 * Example on a 1920x1080 landscape screen: 1920 * 0.45112783 = 866.2 and 1080 * 0.7692308 =
	 * 830.8, giving 866x830. On the same screen held portrait (1080x1920) the ratios swap axes,
	 * giving 830x866.
	 */
	public static Point getSharePageSize(Activity activity) {
		float widthRatio;
		float heightRatio;
		// A square screen, where x equals y, takes the landscape ratios; the same test decides the
		// branch in every getter below.
		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			widthRatio = 0.45112783f;
			heightRatio = 0.7692308f;
		} else {
			widthRatio = 0.7692308f;
			heightRatio = 0.45112783f;
		}

		// The int cast drops the fraction toward zero, so 830.8 becomes 830, never 831.
		return new Point(
				(int) (getScreenSize(activity).x * widthRatio),
				(int) (getScreenSize(activity).y * heightRatio));
	}

	/**
	 * On 1920x1080 this gives 529 across (1920 * 0.27593985 = 529.8) and 124 down (1080 *
	 * 0.115384616 = 124.6).
	 */
	public static Point getSharePageMargin(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.27593985f;
			yRatio = 0.115384616f;

		} else {
			xRatio = 0.08791209f;
			yRatio = 0.28947368f;
		}

		return new Point((int) (getScreenSize(activity).x
				* xRatio), (int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareGridViewSize(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.42706767f;
			yRatio = 0.42307693f;
		} else {
			xRatio = 0.7802198f;
			yRatio = 0.23157895f;
		}

		return new Point((int) (getScreenSize(activity).x
				* xRatio), (int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareGridViewMargin(Activity activity) {
		float xRatio;
		float yRatio;
		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.012030075f;
			yRatio = 0.15934066f;
		} else {
			xRatio = 0.021978023f;
			yRatio = 0.087218046f;
		}

		return new Point((int) (getScreenSize(activity).x
				* xRatio), (int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareItemSize(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.10676692f;
			yRatio = 0.21153846f;

		} else {
			xRatio = 0.19505495f;
			yRatio = 0.11578947f;
		}

		return new Point(
				(int) (getScreenSize(activity).x * xRatio),
				(int) (getScreenSize(activity).y * yRatio));
	}

	/**
	 * As in getSharePageSize, the portrait ratios are the landscape pair swapped between axes, so
	 * the result is 115x118 on 1920x1080 and 118x115 on 1080x1920.
	 */
	public static Point getShareImageSize(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.060150377f;
			yRatio = 0.10989011f;
		} else {
			xRatio = 0.10989011f;
			yRatio = 0.060150377f;
		}

		return new Point(
				(int) (getScreenSize(activity).x * xRatio),
				(int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareItemImageMargin(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.023308272f;
			yRatio = 0.013736264f;
		} else {
			xRatio = 0.04258242f;
			yRatio = 0.007518797f;
		}

		return new Point((int) (getScreenSize(activity).x
				* xRatio), (int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareTextViewSize(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.075187966f;
			yRatio = 0.032967035f;

		} else {
			xRatio = 0.13736264f;
			yRatio = 0.018045112f;
		}

		return new Point(
				(int) (getScreenSize(activity).x * xRatio),
				(int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareTextViewMargin(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.015789473f;
			yRatio = 0.13736264f;

		} else {
			xRatio = 0.028846154f;
			yRatio = 0.075187966f;
		}

		return new Point(
				(int) (getScreenSize(activity).x * xRatio),
				(int) (getScreenSize(activity).y * yRatio));
	}

	public static Point getShareCloseMargin(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.19398496f;
			yRatio = 0.60714287f;
		} else {
			xRatio = 0.3543956f;
			yRatio = 0.33233082f;
		}

		return new Point((int) (getScreenSize(activity).x
				* xRatio), (int) (getScreenSize(activity).y * yRatio));
	}

	/**
	 * Uses the same ratios as the y part of getShareGridViewMargin, so it returns that same value;
	 * only the y scale is computed.
	 */
	public static int getShareMarginTop(Activity activity) {
		float yRatio;
		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			yRatio = 0.15934066f;

		} else {
			yRatio = 0.087218046f;
		}
		return (int) (getScreenSize(activity).y * yRatio);
	}

	/**
	 * Uses the x ratios of getShareItemSize, so it equals that item width;
	 * getShareTwoTextViewXMargin below uses the same pair again.
	 */
	public static int getShareTwoIconXMargin(Activity activity) {
		float xRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.10676692f;

		} else {
			xRatio = 0.19505495f;
		}
		return (int) (getScreenSize(activity).x * xRatio);
	}

	public static int getShareTwoTextViewXMargin(Activity activity) {
		float xRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.10676692f;

		} else {
			xRatio = 0.19505495f;
		}
		return (int) (getScreenSize(activity).x * xRatio);
	}

	/**
	 * Uses the y ratios of getShareItemSize, so it equals that item height.
	 */
	public static int getShareMarginTopSecondLine(Activity activity) {
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			yRatio = 0.21153846f;

		} else {
			yRatio = 0.11578947f;
		}
		return (int) (getScreenSize(activity).y * yRatio);
	}

	public static Point getShareTopicSize(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.075187966f;
			yRatio = 0.048076924f;

		} else {
			xRatio = 0.13736264f;
			yRatio = 0.02631579f;
		}

		return new Point(
				(int) (getScreenSize(activity).x * xRatio),
				(int) (getScreenSize(activity).y * yRatio));

	}

	/**
	 * The y ratios match getShareTopicSize, so this margin's height equals the topic height; only
	 * x differs.
	 */
	public static Point getShareTopicMargin(Activity activity) {
		float xRatio;
		float yRatio;

		if (getScreenSize(activity).x >= getScreenSize(activity).y) {
			xRatio = 0.02556391f;
			yRatio = 0.048076924f;

		} else {
			xRatio = 0.046703298f;
			yRatio = 0.02631579f;
		}

		return new Point(
				(int) (getScreenSize(activity).x * xRatio),
				(int) (getScreenSize(activity).y * yRatio));
	}
}
