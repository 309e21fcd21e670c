/*
 * Drives LaunchCameraManager's gallery pick through console commands: Lua registers callback 7,
 * createActivityShow sends an image GET_CONTENT intent to another app, and a pick or a back press
 * answers it. A real 1000x800 PNG is written first, so the picked file decodes for real and the
 * copy saved for Lua can be checked for its scaled size.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// decodes for real, as the console does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchCameraManagerTest extends ConsoleTestBase {

    /**
     * Writes a blank 1000x800 PNG into the cache's launch folder; its parent folder is the one
     * later handed to createActivityShow as the save location.
     */
    private File photo() throws Exception {
        File dir = new File(console.front().getCacheDir(), "launch");
        dir.mkdirs();
        File photo = new File(dir, "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return photo;
    }

    @Test
    public void picksAGalleryImageScalesItAndSavesItForLua() throws Exception {
        File photo = photo();
        File dir = photo.getParentFile();
        String out1 = run("LaunchCameraManager.lua_setCallBack 7", "LaunchCameraManager.createActivityShow " + dir + "/");
        assertTrue(out1, out1.contains("to another app: Intent { act=android.intent.action.GET_CONTENT typ=image/* }"));
        String picked = run("pick " + photo);
        // 9 is the length of "lua 7 <- ", so saved is exactly the path that callback 7 received.
        String saved = picked.substring(picked.indexOf("lua 7 <- ") + 9).trim();
        assertTrue(picked, saved.matches(".*/launch/launch_img\\d+\\.png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Bounds-only decoding gives the size without loading pixels; 1000x800 scaled by
        // min(960/1000, 640/800) = 0.8 gives 800x640, which passes through the second branch.
        BitmapFactory.decodeFile(saved, size);
        // fitted to the game's surface: 960 wide or 640 high
        assertTrue(size.outWidth + "x" + size.outHeight, size.outWidth == 960 && size.outHeight <= 640
                || size.outHeight == 640 && size.outWidth <= 960);
    }

    @Test
    public void aCancelledPickOrAMissingSaveFolderSavesNothingAndKeepsRunning() throws Exception {
        File photo = photo();
        String out = run("LaunchCameraManager.lua_setCallBack 7",
                "LaunchCameraManager.createActivityShow " + photo.getParent() + "/", "back");
        assertFalse(out, out.contains("error") || out.contains("lua 7"));
        // Callback 7 is still registered from the first run, so a save into the missing gone
        // folder reaches Lua as null rather than as an error.
        out = run("LaunchCameraManager.createActivityShow " + photo.getParent() + "/gone/", "pick " + photo);
        assertFalse(out, out.contains("error"));
        assertTrue(out, out.contains("lua 7 <- null"));
    }
}
