/*
 * Opens pages in WebActivity through FtToolsManager.loadWebURL against a local HTTP server that
 * answers every path with an empty 200. It checks the title bar that each page's settings produce:
 * the title, the left close behaviour, the right button by style, and the error page. Settings
 * travel in the extend_params query as Base64 JSON, so each page link or button action can change
 * the bar. shows searches only visible views, so hidden buttons count as absent.
 */
package org.cocos2dx.lua.webURL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Base64;

public class WebScreenTest extends ConsoleTestBase {
    /**
     * Started before and stopped after each test on a port the system picks; site is its base URL.
     */
    private HttpServer server;
    private String site;

    @Before
    public void startSite() throws IOException {
        server = serve(0);
        site = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopSite() {
        server.stop(0);
    }

    private static HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // -1 sends no body, so every page loads blank.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** A page URL carrying the title bar's settings, as the game's pages do. */
    private static String page(String url, String json) throws IOException {
        // Base64 output can contain +, / and =, so it is URL-encoded again to survive as a query
        // value.
        return url + "?extend_params=" + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes("UTF-8")), "UTF-8");
    }

    private WebLayout layout() {
        // The WebLayout is the first child of the front activity's content view.
        return (WebLayout) ((ViewGroup) console.front().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean shows(View view, String text) {
        // A hidden view hides all its children, so the search stops there.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensAPageWithItsTitleAndTheRightButtonLoadsItsAction() throws IOException {
        // The right button's action is itself a page URL with its own settings, titled Two.
        String out = run("FtToolsManager.loadWebURL " + page(site + "/a", "{\"title\":\"Notice\",\"right_button\":"
                + "{\"style\":2,\"text\":\"Next\",\"action\":\"" + page(site + "/b", "{\"title\":\"Two\"}") + "\"}}"));
        assertTrue(out, out.contains("activity WebActivity shown"));
        assertTrue(shows(layout(), "Notice"));
        run("click Next");
        assertTrue(shows(layout(), "Two"));
        // going back returns to the first page's title bar
        run("back");
        assertTrue(shows(layout(), "Notice"));
        assertTrue(console.front() instanceof WebActivity);
    }

    @Test
    public void aRightButtonWithoutStyleShowsNoneAndTheCloseButtonFitsTheBar() throws IOException {
        String out = run("FtToolsManager.loadWebURL " + page(site + "/a", "{\"title\":\"Notice\",\"right_button\":{\"text\":\"Next\"}}"));
        assertFalse(out, out.contains("error:"));
        assertTrue(shows(layout(), "Notice"));
        assertFalse(shows(layout(), "Next"));
        // The bar is the layout's first child, and the close button is the second child of the
        // bar's first child; it must fit within the bar's height.
        ViewGroup bar = (ViewGroup) layout().getChildAt(0);
        View close = ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
        assertTrue(close.isShown());
        assertTrue(close.getHeight() + " > " + bar.getHeight(), close.getHeight() <= bar.getHeight());
    }

    @Test
    public void closeAsksFirstWhenTheLeftButtonSaysSo() throws IOException {
        // close_confirm 1 makes back open a dialog, where 取消 keeps the page and 确定 closes it.
        run("FtToolsManager.loadWebURL " + page(site + "/a", "{\"left_button\":{\"close_confirm\":1,"
                + "\"close_title\":\"Leave?\",\"close_message\":\"Leave this page?\"}}"), "back");
        assertTrue(console.front() instanceof WebActivity);
        String out = run("click 取消");
        assertFalse(out, out.contains("WebActivity closed"));
        out = run("back", "click 确定");
        assertTrue(out, out.contains("activity WebActivity closed"));
    }

    @Test
    public void closesAtOnceUnlessCloseConfirmIsOne() throws IOException {
        String out = run("FtToolsManager.loadWebURL " + page(site + "/a", "{\"left_button\":{\"close_confirm\":2}}"), "back");
        assertTrue(out, out.contains("activity WebActivity closed"));
        // A link to a closeWin path also closes the activity.
        out = run("FtToolsManager.loadWebURL " + site + "/plain", "link " + site + "/closeWin");
        assertTrue(out, out.contains("activity WebActivity closed"));
    }

    @Test
    public void aFailedLoadShowsTheErrorPageWhoseRefreshReloads() throws IOException {
        // Binding port 0 and closing the socket yields a port with nothing listening, so the link
        // fails until a server starts there.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        run("FtToolsManager.loadWebURL " + site + "/a", "link http://127.0.0.1:" + port + "/down");
        assertEquals(View.VISIBLE, layout().getErrorLayout().getVisibility());
        HttpServer back = serve(port);
        try {
            // 刷新 reloads the failed page, which now loads and hides the error layout.
            run("click 刷新");
            assertEquals(View.GONE, layout().getErrorLayout().getVisibility());
        } finally {
            back.stop(0);
        }
    }

    @Test
    public void theRightButtonShowsTextIconOrImageByStyle() throws IOException {
        File image = new File(console.front().getCacheDir(), "right.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        run("FtToolsManager.loadWebURL " + page(site + "/a", "{\"right_button\":{\"style\":2,\"text\":\"Pay\"}}"));
        assertTrue(shows(layout(), "Pay"));
        assertNull(layout().getRightImageView().getDrawable());
        // Style 5 hides the text and puts a drawable in the right image view; style 3 loads the
        // given image file into it.
        run("link " + page(site + "/b", "{\"right_button\":{\"style\":5}}"));
        assertFalse(shows(layout(), "Pay"));
        assertNotNull(layout().getRightImageView().getDrawable());
        run("link " + page(site + "/c", "{\"right_button\":{\"style\":3,\"image\":\"" + image + "\"}}"));
        // Polls up to 20 times, 2 s in all; the loaded bitmap's width of 30 matches the file
        // written above.
        for (int i = 0; i < 20 && !(layout().getRightImageView().getDrawable() instanceof BitmapDrawable); i++) {
            run("wait 100"); // the image loads on a worker thread
        }
        BitmapDrawable loaded = (BitmapDrawable) layout().getRightImageView().getDrawable();
        assertEquals(30, loaded.getBitmap().getWidth());
    }

    @Test
    public void aLocalFunctionButtonLoadsNothing() throws IOException {
        String out = run("FtToolsManager.loadWebURL " + page(site + "/a", "{\"title\":\"Shop\",\"right_button\":"
                + "{\"style\":2,\"text\":\"Buy\",\"action\":\"" + site + "/b\",\"local_function\":true}}"), "click Buy");
        // With local_function set, clicking Buy shows the 网络异常 toast and the page keeps its Shop
        // title.
        assertTrue(out, out.contains("toast: 网络异常"));
        assertTrue(shows(layout(), "Shop"));
    }
}
