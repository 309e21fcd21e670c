/*
 * Looks up integer resource IDs by name at runtime, so the picker code can find its layouts,
 * views, strings, dimensions, styles and animations without a generated R class. Each getter
 * passes a name and one of the type constants to Resources.getIdentifier, limited to the package
 * the given Context reports. The nested classes group the names that callers pass, by resource
 * type, so each lookup pairs a getter with a constant from the matching nested class.
 */
package com.elvano.h5sdklib.imagepicker;

import android.content.Context;

public class ImgPickerR {
    /**
     * These values are the resource type names that getIdentifier expects; a wrong one makes every
     * lookup of that kind fail.
     */
    public static final String ANIM = "anim";
    public static final String DIMEN = "dimen";
    public static final String ID = "id";
    public static final String LAYOUT = "layout";
    public static final String STRING = "string";
    public static final String STYLE = "style";

    /**
     * A result of 0 means no resource of that name exists, because getIdentifier returns 0 instead
     * of throwing, so a caller must check for 0 before using the ID.
     */
    public static int getLayoutIdentifier(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, LAYOUT, context.getPackageName());
    }

    /**
     * The search covers only context.getPackageName(); for example, getIdIdentifier(ctx,
     * Id.BUTTON_OK) looks for id/btn_ok in the app's own package.
     */
    public static int getIdIdentifier(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, ID, context.getPackageName());
    }

    public static int getStringIdentifier(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, STRING, context.getPackageName());
    }

    public static int getDimenIdentifier(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, DIMEN, context.getPackageName());
    }

    public static int getStyleIdentifier(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, STYLE, context.getPackageName());
    }

    public static int getAnimIdentifier(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, ANIM, context.getPackageName());
    }


    /**
     * Layout资源R文件
     */
    public static class Layout {
        /**
         * These are bare resource names with no type prefix, and each must match the resource name
         * exactly for the getters to find it.
         */
        public static final String ACTIVITY_CROP = "h5sdk_picker_activity_crop";
        public static final String FRAGMENT_AVATAR_CROP = "h5sdk_picker_fragment_avatar_crop";
        public static final String FRAGMENT_IMAGES_GRID = "h5sdk_picker_fragment_images_grid";
        public static final String FRAGMENT_PREVIEW = "h5sdk_picker_fragment_preview";
        public static final String GRID_ITEM_CAMERA = "h5sdk_picker_grid_item_camera";
        public static final String IMAGE_GRID = "h5sdk_picker_activity_images_grid";
        public static final String IMAGE_GRID_ITEM = "h5sdk_picker_image_grid_item";
        public static final String IMAGE_PREVIEW = "h5sdk_picker_activity_image_pre";
        public static final String LIST_ITEM_FOLDER = "h5sdk_picker_list_item_folder";
    }

    /**
     * Anim资源R文件
     */
    public static class Anim {
        public static final String FADE_IN = "h5sdk_picker_fade_in";
        public static final String FADE_OUT = "h5sdk_picker_fade_out";
        public static final String TOP_IN = "h5sdk_picker_top_in";
        public static final String TOP_OUT = "h5sdk_picker_top_out";
    }

    /**
     * Dimen资源R文件
     */
    public static class Dimen {
        public static final String IMAGE_COVER_SIZE = "h5sdk_picker_image_cover_size";
    }

    /**
     * Style资源R文件
     */
    public static class Style {
        public static final String POPUPWINDOW_ANIM_STYLE = "h5sdk_picker_popupwindow_anim_style";
    }

    /**
     * Id资源R文件
     */
    public static class Id {
        /**
         * Unlike the other groups, these view ids have no h5sdk_picker_ prefix, so any id with the
         * same name in the app package matches.
         */
        public static final String BOTTOM_BAR = "bottom_bar";
        public static final String FOOTER_PANEL = "footer_panel";
        public static final String BUTTON_BACKPRESS = "btn_backpress";
        public static final String BUTTON_CHECK = "btn_check";
        public static final String BUTTON_DIR = "btn_dir";
        public static final String BUTTON_OK = "btn_ok";
        public static final String BUTTON_PIC_OK = "btn_pic_ok";
        public static final String BUTTON_PIC_RECHOOSE = "btn_pic_rechoose";
        public static final String IV_PIC = "iv_pic";
        public static final String IV_SHOW = "iv_show";
        public static final String IV_THUMB = "iv_thumb";
        public static final String IV_THUMB_CHECK = "iv_thumb_check";
        public static final String THUMB_CHECK_PANEL = "thumb_check_panel";
        public static final String TOP_BAR = "top_bar";
        public static final String COVER = "cover";
        public static final String CONTAINER = "container";
        public static final String GRIDVIEW = "imagesgridview";
        public static final String INDICATOR = "indicator";
        public static final String NAME = "name";
        public static final String SIZE = "size";
        public static final String TV_TITLE_COUNT = "tv_title_count";
        public static final String VIEWPAGER = "previewviewpager";
    }

    /**
     * String资源R文件
     */
    public static class StringKey {
        /**
         * Pass these to getStringIdentifier, since the type argument must match the kind of
         * resource.
         */
        public static final String ALL_IMAGES = "h5sdk_picker_all_images";
        public static final String COMPLETE = "h5sdk_picker_complete";
        public static final String PIECE = "h5sdk_picker_piece";
        public static final String SELECT_COMPLETE = "h5sdk_picker_select_complete";
        public static final String SELECT_LIMIT = "h5sdk_picker_you_have_a_select_limit";
    }
}
