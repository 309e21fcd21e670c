/*
 * Looks up Android resource IDs by name at runtime rather than through a compiled R class, so the
 * player code can reach layouts, views, strings, drawables, dimensions and styles by string. Each
 * static getter passes a name and one fixed resource type to Resources.getIdentifier, searching
 * the package returned by context.getPackageName(). The nested classes only hold the names to
 * pass, grouped by the getter they belong with. No state is kept, so every call repeats the
 * lookup.
 */
package com.elvano.h5sdklib.player;

import android.content.Context;

public class JCPlayR {
	
	/**
	 * These values are passed as the defType argument of getIdentifier, so each must match an
	 * Android resource type name exactly or every lookup of that kind returns 0.
	 */
	public static final String LAYOUT = "layout";
	public static final String ID = "id";
	public static final String STRING = "string";
	public static final String DRAWABLE = "drawable";
	public static final String DIMEN = "dimen";
	public static final String STYLE = "style";
	
	/**
	 * For example, getLayoutIdentifier(context, Layout.DIALOG_VOLUME) searches for
	 * "h5sdk_player_jc_dialog_volume" of type "layout" in the context's package and returns its
	 * int ID.
	 */
	public static int getLayoutIdentifier(Context context, String resourceName) {
		// getIdentifier returns 0 when no resource matches, so a wrong name or type shows up only
		// later, when 0 is used as an ID.
		return context.getResources().getIdentifier(resourceName, LAYOUT, context.getPackageName());
	}
	
	/**
	 * The names in Id carry no prefix, so a view id such as "start" defined by any other layout in
	 * the same package resolves to the same int.
	 */
	public static int getIdIdentifier(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, ID, context.getPackageName());
	}
	
	/**
	 * Use with the names in StringKey; the result is an ID, and the text still has to be read
	 * through Resources.
	 */
	public static int getStringIdentifier(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, STRING, context.getPackageName());
	}
	
	/**
	 * Use with the names in Drawable, whose entries cover both playback button selectors and
	 * status icons.
	 */
	public static int getDrawableIdentifier(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, DRAWABLE, context.getPackageName());
	}
	
	/**
	 * Returns the dimension's ID, not its size; the pixel value still has to be read through
	 * Resources.
	 */
	public static int getDimenIdentifier(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, DIMEN, context.getPackageName());
	}
	
	/**
	 * Use with the name in Style.
	 */
	public static int getStyleIdentifier(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, STYLE, context.getPackageName());
	}
	
	/**
	 * Layout names for getLayoutIdentifier; all carry the "h5sdk_player_" prefix, unlike the names
	 * in Id.
	 */
	public static class Layout {
		public static final String JC_LAYOUT_BASE = "h5sdk_player_jc_layout_base";
		public static final String VIDEO_QUALITY_ITEMS = "h5sdk_player_video_quality_items";
		public static final String JC_LAYOUT_STANDARD = "h5sdk_player_jc_layout_standard";
		public static final String DIALOG_VOLUME = "h5sdk_player_jc_dialog_volume";
		public static final String DIALOG_BRIGHTNESS = "h5sdk_player_jc_dialog_brightness";
		public static final String DIALOG_PROGRESS = "h5sdk_player_jc_dialog_progress";
	}
	
	/**
	 * View id names for getIdIdentifier; they are looked up inside the layouts named in Layout.
	 */
	public static class Id {
		public static final String START = "start";
		public static final String RETRY_TEXT = "retry_text";
		public static final String LOADING = "loading";
		public static final String THUMB = "thumb";
		public static final String LAYOUT_BOTTOM = "layout_bottom";
		public static final String CURRENT = "current";
		public static final String BOTTOM_SEEK_PROGRESS = "bottom_seek_progress";
		public static final String BOTTOM_PROGRESS = "bottom_progress";
		public static final String QUALITY = "quality";
		public static final String TOTAL = "total";
		public static final String TITLE = "title";
		public static final String LAYOUT_TOP = "layout_top";
		public static final String SURFACE_CONTAINER = "surface_container";
		public static final String BACK_TINY = "back_tiny";
		public static final String FULL_SCREEN = "fullscreen";
		public static final String BACK = "back";
		public static final String TV_BRIGHTNESS = "tv_brightness";
		public static final String BRIGHTNESS_PROGRESSBAR = "brightness_progressbar";
		public static final String TV_VOLUME = "tv_volume";
		public static final String VOLUME_IMAGE_TIP = "volume_image_tip";
		public static final String VOLUME_PROGRESSBAR = "volume_progressbar";
		public static final String TV_CURRENT = "tv_current";
		public static final String TV_DURATION = "tv_duration";
		public static final String DURATION_IMAGE_TIP = "duration_image_tip";
		public static final String DURATION_PROGRESSBAR = "duration_progressbar";
		public static final String QUALITY_HIGH = "quality_high";
		public static final String QUALITY_NORMAL = "quality_normal";
		public static final String QUALITY_SUPER = "quality_super";
		public static final String VIDEO_CURRENT_TIME = "video_current_time";
		public static final String BATTERY_LEVEL = "battery_level";
		public static final String BATTERY_TIME_LAYOUT = "battery_time_layout";
	}
	
	/**
	 * Drawable names for getDrawableIdentifier.
	 */
	public static class Drawable {
		public static final String JC_CLICK_PLAY_SELECTOR = "h5sdk_player_jc_click_play_selector";
		public static final String JC_CLICK_PAUSE_SELECTOR = "h5sdk_player_jc_click_pause_selector";
		public static final String JC_CLICK_ERROR_SELECTOR = "h5sdk_player_jc_click_error_selector";
		public static final String JC_CLICK_REPLAY_SELECTOR = "h5sdk_player_jc_click_replay_selector";
		public static final String JC_SHRINK = "h5sdk_player_jc_shrink";
		public static final String JC_ENLARGE = "h5sdk_player_jc_enlarge";
		public static final String BACKWARD_ICON = "h5sdk_player_jc_backward_icon";
		public static final String FORWARD_ICON = "h5sdk_player_jc_forward_icon";
		public static final String ADD_VOLUME = "h5sdk_player_jc_add_volume";
		public static final String CLOSE_VOLUME = "h5sdk_player_jc_close_volume";
		/**
		 * Six battery drawables, one per named level; choosing which one to show is left to the
		 * caller.
		 */
		public static final String BATTERY_LEVEL_10 = "h5sdk_player_jc_battery_level_10";
		public static final String BATTERY_LEVEL_30 = "h5sdk_player_jc_battery_level_30";
		public static final String BATTERY_LEVEL_50 = "h5sdk_player_jc_battery_level_50";
		public static final String BATTERY_LEVEL_70 = "h5sdk_player_jc_battery_level_70";
		public static final String BATTERY_LEVEL_90 = "h5sdk_player_jc_battery_level_90";
		public static final String BATTERY_LEVEL_100 = "h5sdk_player_jc_battery_level_100";
	}
	
	/**
	 * String resource names for getStringIdentifier; three are wording for the non-Wi-Fi prompt
	 * and one for a missing URL.
	 */
	public static class StringKey {
		public static final String NOT_WIFI = "h5sdk_player_tips_not_wifi";
		public static final String NOT_WIFI_CONFIRM = "h5sdk_player_tips_not_wifi_confirm";
		public static final String NOT_WIFI_CANCEL = "h5sdk_player_tips_not_wifi_cancel";
		public static final String NO_URL = "h5sdk_player_no_url";
	}
	
	/**
	 * Two start button size names for getDimenIdentifier, one normal and one fullscreen.
	 */
	public static class Dimen {
		public static final String JC_START_BUTTON_W_H_NORMAL = "h5sdk_player_jc_start_button_w_h_normal";
		public static final String JC_START_BUTTON_W_H_FULLSCREEN = "h5sdk_player_jc_start_button_w_h_fullscreen";
	}
	
	/**
	 * Style name for getStyleIdentifier; its name ties it to the progress dialog.
	 */
	public static class Style {
		public static final String STYLE_DIALOG_PROGRESS = "h5sdk_player_jc_style_dialog_progress";
	}
	
}
