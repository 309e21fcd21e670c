/*
 * Drives the app from console lines under Robolectric, keeping its own back stack of activity
 * controllers that step and settle move forward after each command, while the device it plays
 * gives fixed readings and answers outside requests only when a command asks.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Stand-in for the Cocos2d-x engine's Lua side and for the device: the program's console.
 *
 * It runs the app under Robolectric, launches the game's AppActivity and then reads lines:
 * "Class.method arg ..." calls that public static method of org.cocos2dx.lua.Class (or of a fully
 * qualified class) as the Lua bridge does, and prints what it returns; the Lua callbacks the app
 * makes are printed by Cocos2dxLuaJavaBridge as "lua <handler> <- <message>". As Android's part it
 * runs the main looper, launches each activity the app starts and hands its result back, and takes
 * the commands start, click, type, back, allow, wait and shot on the window in front. It is the device too:
 * the battery (a sticky ACTION_BATTERY_CHANGED), Wi-Fi, 1536 MB of free memory, an IMEI, an accelerometer
 * (sensor), due alarms (wait), a picked file for a request to another app (pick), and the posted
 * notifications (notifications, tap). Robolectric's WebView runs no pages, so it also plays the web engine (WebEngine, link, js).
 *
 * Its name keeps surefire from running it as a test: main() runs it through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuaConsole {
    private static final String EOF = new String("EOF");
    /** How long the app must stay quiet before a command counts as done. */
    private static final long QUIET_MS = 300;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LuaConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One activity on the back stack. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Activity caller;
        int requestCode;
        int dialogsAtLaunch;
        boolean resumed;
        boolean stopped;
    }

    private final List<Screen> stack = new ArrayList<Screen>();
    private final List<View> floats = new ArrayList<View>();
    private int toastsSeen = 0;
    private ShadowActivity.PermissionsRequest permissionAsked;
    private Activity permissionActivity;
    /** The activity waiting for another app's result, and its request code. */
    private Activity outsideCaller;
    private int outsideRequest;
    /** The files picked so far, which number their content URIs. */
    private int picks;

    @Test
    public void session() throws Exception {
        standin.SpeechServer.start();
        standin.PublisherServer.start();
        standin.ChannelServer.start();
        launchGame();
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.put(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lines.add(EOF);
            }
        });
        reader.setDaemon(true);
        reader.start();
        boolean echo = System.console() == null;
        System.out.println("ready");
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                step();
                continue;
            }
            if (line == EOF || line.trim().equals("quit")) {
                break;
            }
            if (echo && !line.trim().isEmpty()) {
                System.out.println("> " + line);
            }
            exec(line);
        }
    }

    /** Starts the game as the launcher does. */
    public Activity launchGame() {
        Application app = RuntimeEnvironment.getApplication();
        // the device clock (Robolectric's starts near 0) reads the real time at start; then only wait moves it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AudioDevice.install(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The active network is always a connected Wi-Fi and no connectivity change is ever
        // broadcast, whereas a device's network can change or drop.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Free memory is fixed at 1536 MB (1536 << 20 = 1610612736 bytes), where a device's figure
        // moves with use.
        memory.availMem = 1536L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Every session reports this same device ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher, -1);
        settle();
        return top().activity;
    }

    /** Runs one console line and waits until the app is quiet again. */
    public void exec(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        List<String> args = split(line);
        String command = args.remove(0);
        try {
            if (command.equals("start")) {
                start(args);
            } else if (command.equals("click")) {
                click(args.get(0));
            } else if (command.equals("type")) {
                type(args.get(0), args.size() > 1 ? args.get(1) : "");
            } else if (command.equals("back")) {
                back();
            } else if (command.equals("allow")) {
                allow();
            } else if (command.equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args.get(0))));
                // Alarms fire only here, once a wait has moved the clock; a device's alarm service
                // fires each one as it falls due, with no command needed.
                fireDueAlarms();
            } else if (command.equals("pick")) {
                pick(args.get(0));
            } else if (command.equals("notifications")) {
                notifications();
            } else if (command.equals("tap")) {
                // A tap only sends the content intent; on a device a notification flagged to
                // cancel itself on tap also goes away, but here it stays listed.
                posted().get(Integer.parseInt(args.get(0))).contentIntent.send();
            } else if (command.equals("sensor")) {
                sensor(args);
            } else if (command.equals("link")) {
                link(args.get(0));
            } else if (command.equals("js")) {
                js(args.get(0), args.subList(1, args.size()));
            } else if (command.equals("shot")) {
                shot(args.get(0));
            } else if (command.indexOf('.') > 0) {
                callStatic(command, args);
            } else {
                System.out.println("unknown command: " + command);
            }
            settle();
        } catch (InvocationTargetException e) {
            System.out.println("error: " + e.getCause());
        } catch (Throwable e) {
            System.out.println("error: " + e);
        }
    }

    /** The activity in front. */
    public Activity front() {
        Screen top = top();
        return top == null ? null : top.activity;
    }

    // ------------------------------------------------------------------ Lua side

    private void callStatic(String command, List<String> args) throws Exception {
        int dot = command.lastIndexOf('.');
        String className = command.substring(0, dot);
        String name = command.substring(dot + 1);
        if (className.indexOf('.') < 0) {
            className = "org.cocos2dx.lua." + className;
        }
        Class<?> target = Class.forName(className);
        for (Method method : target.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != args.size()) {
                continue;
            }
            Object[] values;
            try {
                values = convert(method, args);
            } catch (RuntimeException e) {
                continue;
            }
            // The first public static method whose parameter count matches and whose parameters
            // accept the words is the one run, in the order getMethods gives, which the JVM does
            // not fix; the Cocos2d-x Lua bridge instead picks the method by the signature string
            // the script passes.
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("=> " + result);
            }
            return;
        }
        System.out.println("no public static " + name + " with " + args.size() + " argument(s) in " + className);
    }

    private static Object[] convert(Method method, List<String> args) {
        Class<?>[] types = method.getParameterTypes();
        Type[] generic = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(args.get(i), types[i], generic[i]);
        }
        return values;
    }

    private static Object convert(String arg, Class<?> type, Type generic) {
        if (arg.equals("null") && !type.isPrimitive()) {
            return null;
        }
        if (type == String.class || type == Object.class) {
            return arg;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(arg);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(arg);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(arg);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(arg);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!arg.equals("true") && !arg.equals("false")) {
                throw new IllegalArgumentException(arg);
            }
            return Boolean.parseBoolean(arg);
        }
        if (Map.class.isAssignableFrom(type)) {
            JSONObject json = JSON.parseObject(arg);
            boolean strings = generic instanceof ParameterizedType
                    && ((ParameterizedType) generic).getActualTypeArguments()[1] == String.class;
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof JSONObject && !strings) {
                    // a nested object arrives as Android's own JSON type
                    value = convert(((JSONObject) value).toJSONString(), org.json.JSONObject.class, null);
                }
                map.put(entry.getKey(), strings && value != null ? String.valueOf(value) : value);
            }
            return map;
        }
        if (type == org.json.JSONObject.class) {
            try {
                return new org.json.JSONObject(arg);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("can't pass " + type.getName());
    }

    /** Splits on spaces; "double quotes" keep spaces, and a JSON argument may not hold any. */
    private static List<String> split(String line) {
        List<String> parts = new ArrayList<String>();
        StringBuilder current = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    current.append(c);
                }
            } else if (c == ' ' || c == '\t') {
                if (current != null) {
                    parts.add(current.toString());
                    current = null;
                }
            } else if (c == '"' && current == null) {
                current = new StringBuilder();
                quoted = true;
            } else {
                if (current == null) {
                    current = new StringBuilder();
                }
                current.append(c);
            }
        }
        if (current != null) {
            parts.add(current.toString());
        }
        return parts;
    }

    // ------------------------------------------------------------------ Android side

    /**
     * Runs the main looper, launches and closes activities, until nothing happens for a while: no
     * answer awaited from a server, no background looper at work, no recording the app has yet to read.
     */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() < end) {
            if (step() || networkInFlight() || backgroundBusy() || AudioDevice.unread()) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private boolean step() {
        boolean busy = false;
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = true;
        }
        busy |= launchStarted();
        busy |= closeFinished();
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toasts.size() > toastsSeen) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen++)), "text"));
        }
        if (top() != null && shadowOf(top().activity).getLastRequestedPermission() != null
                && shadowOf(top().activity).getLastRequestedPermission() != permissionAsked) {
            permissionAsked = shadowOf(top().activity).getLastRequestedPermission();
            permissionActivity = top().activity;
            System.out.println("permission asked: " + java.util.Arrays.toString(permissionAsked.requestedPermissions));
        }
        return busy;
    }

    /** Whether an app thread waits on a server's answer. */
    private static boolean networkInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("java.net.Socket")
                        || frame.getClassName().equals("sun.net.www.protocol.http.HttpURLConnection")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a looper of another thread than the main one has a message due or running. */
    private static boolean backgroundBusy() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()
                    && !(looper.getQueue().isIdle() && looper.getQueue().isPolling())) {
                return true;
            }
        }
        return false;
    }

    /** The user allows what the app asked for last. */
    private void allow() {
        String[] permissions = permissionAsked.requestedPermissions;
        int[] results = new int[permissions.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        permissionActivity.onRequestPermissionsResult(permissionAsked.requestCode, permissions, results);
    }

    private boolean launchStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        while ((next = app.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        app.clearNextStartedActivities();
        for (ShadowActivity.IntentForResult request : started) {
            launch(request.intent, request.requestCode);
        }
        return !started.isEmpty();
    }

    private void launch(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> type = null;
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            try {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        // A permission request shows no system dialog: step only prints it, and only the allow
        // command answers it, always with a grant, so a user's denial can't happen here.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return;
        }
        if (type == null) {
            // No other app runs: a request for a result stays open until pick answers it or back
            // cancels it.
            System.out.println("to another app: " + intent);
            if (requestCode >= 0) {
                outsideCaller = top() == null ? null : top().activity;
                outsideRequest = requestCode;
            }
            return;
        }
        for (Screen screen : stack) {
            if (screen.activity.getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                System.out.println("activity " + type.getSimpleName() + " brought to front");
                return;
            }
        }
        Screen top = top();
        Screen screen = new Screen();
        screen.caller = top == null ? null : top.activity;
        screen.requestCode = requestCode;
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        stack.add(screen);
        screen.controller = Robolectric.buildActivity(type, intent);
        screen.activity = screen.controller.get();
        screen.dialogsAtLaunch = ShadowDialog.getShownDialogs().size();
        System.out.println("activity " + type.getSimpleName() + " shown");
        screen.controller.setup();
        screen.resumed = true;
        // an opaque activity hides the one below it, which stops
        android.content.res.TypedArray style = screen.activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        if (top != null && !top.stopped && !style.getBoolean(0, false) && !style.getBoolean(1, false)) {
            top.controller.stop();
            top.stopped = true;
        }
        style.recycle();
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.isFinishing() && !screen.activity.isDestroyed()) {
                continue;
            }
            stack.remove(i);
            closed = true;
            if (screen.resumed) {
                screen.controller.pause();
                screen.resumed = false;
            }
            ShadowActivity shadow = shadowOf(screen.activity);
            String result = "";
            if (screen.caller != null) {
                Intent data = shadow.getResultIntent();
                result = " (result " + shadow.getResultCode() + (data == null ? "" : " " + data.getExtras()) + ")";
            }
            if (screen.caller != null && screen.requestCode >= 0) {
                shadowOf(screen.caller).callOnActivityResult(screen.requestCode, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            Screen top = top();
            if (top != null && !top.resumed && i == stack.size()) {
                if (top.stopped) {
                    top.controller.restart();
                    top.stopped = false;
                }
                top.controller.resume();
                top.resumed = true;
            }
            if (!screen.activity.isDestroyed()) {
                screen.controller.stop().destroy();
            }
            System.out.println("activity " + screen.activity.getClass().getSimpleName() + " closed" + result);
        }
        return closed;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void start(List<String> args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(args.get(0)));
        for (String extra : args.subList(1, args.size())) {
            int eq = extra.indexOf('=');
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":double")) {
                intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        launch(intent, -1);
    }

    /** The windows that can take input, the one in front first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<View>();
        List<View> known = new ArrayList<View>();
        Screen top = top();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.getWindow() != null) {
                known.add(dialog.getWindow().getDecorView());
                if (dialog.isShowing() && (top == null || i >= top.dialogsAtLaunch)) {
                    roots.add(dialog.getWindow().getDecorView());
                }
            }
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView().getRootView());
        }
        for (Screen screen : stack) {
            known.add(screen.activity.getWindow().getDecorView());
        }
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = Shadow.extract(wm);
        List<View> added = shadowWm.getViews();
        floats.clear();
        for (int i = added.size() - 1; i >= 0; i--) {
            if (!known.contains(added.get(i)) && added.get(i).isAttachedToWindow()) {
                roots.add(added.get(i));
                floats.add(added.get(i));
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            roots.add(stack.get(i).activity.getWindow().getDecorView());
        }
        return roots;
    }

    /** Finds a view by its id name, else by its text or hint, in the front-most window holding it. */
    private View find(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        for (View root : windows()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) {
                view = findByText(root, name);
            }
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.equals(String.valueOf(textView.getText()))
                    || (textView.getText().length() == 0 && text.equals(String.valueOf(textView.getHint())))) {
                return view;
            }
        }
        if (text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String name) {
        View view = find(name);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list takes the click
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // performClick runs the click handling without any touch events, so touch listeners and
        // pressed states that a finger would trigger on a device are never exercised.
        view.performClick();
    }

    /**
     * The text replaces the field's content in one setText rather than arriving key by key through
     * an input method, so text watchers see a single change and no key events reach the view.
     */
    private void type(String name, String text) {
        ((EditText) find(name)).setText(text);
    }

    private void back() {
        if (outsideCaller != null) {
            // the other app is in front: back leaves it, and the caller gets a cancelled result
            Activity caller = outsideCaller;
            outsideCaller = null;
            shadowOf(caller).callOnActivityResult(outsideRequest, Activity.RESULT_CANCELED, null);
            return;
        }
        View front = windows().get(0);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().getDecorView() == front) {
                dialog.onBackPressed();
                return;
            }
        }
        // as the back key does: through onKeyDown, then onBackPressed when nothing took it
        top().activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Draws the window in front; floating windows over an activity are drawn on it where they float. */
    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View root = roots.get(0);
        for (View candidate : roots) {
            if (!floats.contains(candidate)) {
                root = candidate;
                break;
            }
        }
        int width = root.getWidth();
        int height = root.getHeight();
        if (width == 0 || height == 0) {
            android.util.DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            width = root.getWidth();
            height = root.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top() != null && root == top().activity.getWindow().getDecorView()) {
            for (View floating : floats) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
                canvas.save();
                // The float is drawn at its x and y from the top-left corner; a device's window
                // manager reads those offsets against the window's gravity, so a float with other
                // gravity lands elsewhere there.
                canvas.translate(params.x, params.y);
                floating.draw(canvas);
                canvas.restore();
            }
        }
        FileOutputStream out = new FileOutputStream(new File(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("saved " + file + " (" + width + "x" + height + ")");
    }

    // ------------------------------------------------------------------ device

    /**
     * Fires the alarms that are due, as the system's alarm service would. RTC alarms are set by the
     * device clock that the app's instrumented System.currentTimeMillis reads.
     */
    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long now = alarm.type <= AlarmManager.RTC ? ShadowSystem.currentTimeMillis()
                    : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Answers the pending request to another app (a gallery pick, say) with the file, as a gallery
     * does: a content URI that the content resolver opens.
     */
    private void pick(String file) {
        if (outsideCaller == null) {
            throw new IllegalStateException("no request to another app is waiting");
        }
        Activity caller = outsideCaller;
        outsideCaller = null;
        final File picked = new File(file).getAbsoluteFile();
        // Only opening the file as a stream is set up behind this media URI; no MIME type or
        // columns are registered for it, which a gallery's provider would supply.
        Uri uri = Uri.parse("content://media/external/images/media/" + (++picks));
        shadowOf(caller.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                try {
                    return new FileInputStream(picked);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        shadowOf(caller).callOnActivityResult(outsideRequest, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void notifications() {
        List<Notification> posted = posted();
        for (int i = 0; i < posted.size(); i++) {
            System.out.println("notification " + i + ": " + posted.get(i).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + posted.get(i).extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println(posted.size() + " notification(s)");
    }

    /** The accelerometer reports x y z to the listeners registered for it. */
    private void sensor(List<String> values) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Only an accelerometer was added at launch, so other sensor types the app asks for are
        // missing, unlike on most phones.
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            xyz[i] = Float.parseFloat(values.get(i));
        }
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, xyz).build());
    }

    // ------------------------------------------------------------------ web engine

    /** The front-most page. */
    private WebView webView() {
        for (View root : windows()) {
            WebView page = findWebView(root);
            if (page != null) {
                return page;
            }
        }
        throw new IllegalArgumentException("no web page on screen");
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows a link on the page: the page's client may take it, else the page loads it. */
    private void link(String url) {
        WebView page = webView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
            page.loadUrl(url);
        }
    }

    /** Calls a JavaScript interface the app added to the page, as the page's script would. */
    private void js(String call, List<String> args) throws Exception {
        int dot = call.indexOf('.');
        Object target = shadowOf(webView()).getJavascriptInterface(call.substring(0, dot));
        if (target != null) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(call.substring(dot + 1)) && method.isAnnotationPresent(JavascriptInterface.class)
                        && method.getParameterTypes().length == args.size()) {
                    Object result = method.invoke(target, convert(method, args));
                    if (method.getReturnType() != void.class) {
                        System.out.println("=> " + result);
                    }
                    return;
                }
            }
        }
        System.out.println("no JavaScript method " + call + " with " + args.size() + " argument(s)");
    }

    /**
     * The web engine, registered for WebView in robolectric.properties: a load (or going back) runs
     * the page client's callbacks on the main looper: started, then finished, with the error
     * callback between them when an http(s) URL can't be fetched. Other URLs count as loaded; a
     * javascript: URL is printed as the call the page receives.
     */
    @Implements(WebView.class)
    public static class WebEngine extends ShadowWebView {
        @RealObject
        private WebView page;
        private String current;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url.startsWith("javascript:")) {
                // A javascript: URL is only printed; a real WebView runs the script in the page.
                System.out.println("page <- " + url);
            } else {
                load(url);
            }
        }

        @Implementation
        protected void goBack() {
            if (canGoBack()) {
                super.goBack();
                current = getOriginalUrl();
                load(current);
            }
        }

        private void load(final String url) {
            // The fetch below runs on the main looper's thread, so a load holds up the app's main
            // thread for up to the 3 s connect and 5 s read timeouts, while a real WebView loads
            // on its own threads.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
                    client.onPageStarted(page, url, null);
                    String error = fetch(url);
                    if (error != null) {
                        // Every failed fetch is reported as ERROR_CONNECT, while a real WebView
                        // reports codes by cause, such as a failed host lookup or a timeout.
                        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, error, url);
                    } else if (!url.equals(current)) {
                        pushEntryToHistory(url);
                        current = url;
                    }
                    client.onPageFinished(page, url);
                }
            });
        }

        /** Null when the page loads, else why it can't. */
        private static String fetch(String url) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return null;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(5000);
                // Only the status line is read: the page counts as loaded whatever its status,
                // even 404, and nothing of its body is rendered or run, unlike in a real WebView.
                connection.getResponseCode();
                connection.disconnect();
                return null;
            } catch (IOException e) {
                return e.toString();
            }
        }
    }
}
