/*
 * Holds ARGB colour constants as ints, with alpha in the top byte, for the view code in this
 * package. Because the class is also named Color, code in this package that refers to Color gets
 * these values instead of android.graphics.Color.
 */
package org.cocos2dx.lua.webURL.utils;

@SuppressWarnings("WeakerAccess")
public final class Color {

    public static final int TRANSPARENT = 0;
    /**
     * As an int this equals -1, which DrawableUtils.newSelector(int, int, ...) treats as "no
     * drawable", so passing WHITE there leaves that state empty.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int LTGRAY = 0xFFCCCCCC;
    public static final int GRAY = 0xFF888888;
    public static final int DKGRAY = 0xFF444444;
    public static final int BLACK = 0xFF000000;
    public static final int RED = 0xFFFF0000;
    public static final int GREEN = 0xFF00FF00;
    public static final int BLUE = 0xFF0000FF;
    public static final int YELLOW = 0xFFFFFF00;
    public static final int CYAN = 0xFF00FFFF;
    public static final int MAGENTA = 0xFFFF00FF;

    /**
     * Alpha 0xF2 (242 of 255) makes this background slightly see-through. TOPBAR_BACK, the toast
     * colours and OAUTH_PRESSED also have alpha below 0xFF.
     */
    public static final int BACKGROUND = 0xF2EEEEEE;
    public static final int TOPBAR_BACK = 0xA0000000;
    public static final int LOGIN_TOAST_BG = 0xBBFFFFFF;
    public static final int LOGIN_TOAST_TEXT = 0xFF303032;
    public static final int LOGIN_LINE_BG = 0xFFC6C6C6;
    public static final int LOGIN_LINE_TEXT = 0xFFABABAB;
    public static final int SWITCH_ACCOUNT_BG = 0xFFD4D2D2;
    public static final int LOGOUT_BUTTON_LINE = 0xFFB5B3B4;
    public static final int INPUT_EDIT_TEXT = 0xFF1B1B1B;
    public static final int INPUT_STROKE = 0xFFD3D3D3;
    public static final int INPUT_BACKGROUND = 0xFFFFFFFF;
    public static final int TITLE_TEXT = 0xFFFF6815;
    public static final int LEFT_BUTTON_NORMAL = 0xFFFFBC31;
    public static final int LEFT_BUTTON_SELECTED = 0xFFFFA72B;
    public static final int RIGHT_BUTTON_NORMAL = 0xFFFF7D12;
    public static final int RIGHT_BUTTON_SELECTED = 0xFFFF680F;
    public static final int DISABLED = 0xFFFFD395;
    public static final int TIP_TEXT = 0xFFF66815;
    public static final int BOTTOM_TEXT = 0xFF414141;
    public static final int OAUTH_TEXT = 0xFF424242;
    public static final int WEB_LINE = 0xFFA7A6AB;
    public static final int WEB_TITLE = 0xFFF7F7F7;
    public static final int PROTOCOL_TEXT = 0xFF09A5FF;
    public static final int DIALOG_BTN_PRESSED = 0xFFDEDCDC;
    public static final int TOAST_BACKGROUND = 0xB3000000;
    public static final int ARROW = 0xFF9A9A9A;
    public static final int OAUTH_PRESSED = 0xBF434343;
    public static final int DEFAULT_TEXT = 0xFF464646;
    public static final int SEND_BUTTON_NORMAL = 0xFFFFA72B;
    /**
     * Same RGB as SEND_BUTTON_NORMAL but with alpha 0x55 (85 of 255), so the pressed state looks
     * faded rather than darker.
     */
    public static final int SEND_BUTTON_PRESSED = 0x55FFA72B;
}
