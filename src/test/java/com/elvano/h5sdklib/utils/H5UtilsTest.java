package com.elvano.h5sdklib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;

import com.elvano.h5sdklib.share.SharePageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library's other public calls: notch checks and sizes, share page sizes, JS callback URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-port")
public class H5UtilsTest {

    @Test
    public void notchIsFoundFromTheMakersFeatureInPortraitOnlyAndSizedByScreenShape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(FringeUtils.hasNotchInScreen(activity));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(FringeUtils.hasNotchInScreen(activity));
        assertArrayEquals(new int[]{120, 28}, FringeUtils.getOppoNotchSize(activity));
        assertArrayEquals(new int[]{37, 9}, FringeUtils.getViVoNotchSize(activity));
        assertArrayEquals(new int[]{0, 0}, FringeUtils.getHuaWeiNotchSize(activity));

        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(FringeUtils.hasNotchInScreen(activity));
        assertArrayEquals(new int[]{28, 120}, FringeUtils.getOppoNotchSize(activity));
    }

    @Test
    public void sharePageFractionsTradePlacesWithOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(new Point(307, 360), SharePageSize.getSharePageSize(activity));
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        assertEquals(new Point(360, 307), SharePageSize.getSharePageSize(activity));
    }

    @Test
    public void callbackUrlsQuoteTheParameterForJs() {
        assertEquals("javascript:f('it\\u0027s \\u0022ok\\u0022\\u000a')", JSCache.getCallBackUrl("f", "it's \"ok\"\n"));
        assertEquals("javascript:f('null')", JSCache.getCallBackUrl("f", null));
        assertEquals("javascript:f(3)", JSCache.getCallBackUrlWithInt("f", 3));
    }
}
