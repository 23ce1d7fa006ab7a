package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a run, for ./start (server.Start) and the tests: Robolectric stands in for
 * the phone. It launches the launcher activity, starts each activity of the app that the app
 * starts and hands results back to the caller when one finishes; the steps are a user's fingers
 * and the other programs (gallery, camera). An intent for another app is printed, not followed.
 * It supplies no class, layout or data of the app.
 */
public class Host {

    /** One activity of the back stack. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final Entry caller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** An intent for another app that waits for a result (the gallery, camera or crop app). */
    private static class Pending {
        final Entry caller;
        final Intent intent;

        Pending(Entry caller, Intent intent) {
            this.caller = caller;
            this.intent = intent;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<Entry>();
    private final List<Pending> pending = new ArrayList<Pending>();
    private final List<Intent> outside = new ArrayList<Intent>();
    /** The class of each screen the app opened, in order. */
    public final List<String> opened = new ArrayList<String>();
    private Toast lastToast;
    /** The services of the app that run because it started them. */
    private final java.util.Map<Class<? extends Service>, ServiceController<? extends Service>> services =
            new java.util.HashMap<Class<? extends Service>, ServiceController<? extends Service>>();
    private int serviceStarts;
    /** The home key was pressed: the app's task is behind the launcher until a screen opens. */
    private boolean background;
    private int shots;

    public Host() {
        // LocalActivityManager (the main screen's tabs) needs ActivityThread's system context,
        // which Robolectric leaves null.
        Context base = ((ContextWrapper) app).getBaseContext();
        // A phone does not print the leak reports of unclosed cursors.
        dalvik.system.CloseGuard.setReporter(new dalvik.system.CloseGuard.Reporter() {
            @Override
            public void report(String message, Throwable allocationSite) {
            }

            @Override
            public void report(String message) {
            }
        });
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", base);
        // A service the app binds is created and bound as on a phone (the IM service, [chat]).
        System.setProperty("robolectric.bindRealServices", "true");
        // Launching a child asks the package manager for the SDK sandbox's package name, which
        // Robolectric's package manager service does not answer.
        Object packageManager = base.getPackageManager();
        final Object service = ReflectionHelpers.getField(packageManager, "mPM");
        Class<?> type = service.getClass().getInterfaces()[0];
        Object answering = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("getSdkSandboxPackageName")) {
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        ReflectionHelpers.setField(packageManager, "mPM", answering);
        // Robolectric answers getParent() from its own field: a tab's activity learns its group
        // from the framework's.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                if (parent != null) {
                    shadowOf(activity).setParent(parent);
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Starts the app as the launcher does. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        return start(launcher);
    }

    /** Starts an activity of the app with this intent, as another app (or a notification) would. */
    public Activity start(Intent intent) {
        startActivity(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The intents for other apps (dial, SMS, browser, share ...) that the app sent. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    // ---- running ----

    /** Runs the app until it is quiet: the main looper's work, the server's answers, new screens. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 6000;
        while (System.currentTimeMillis() < end) {
            boolean busy = tick(30);
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
        }
    }

    /** Lets ms go by, on the app's clock and in real time. */
    public void waitFor(long ms) {
        for (long t = 0; t < ms; t += 50) {
            tick(50);
        }
        settle();
    }

    private boolean tick(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        return pump() || busy;
    }

    /** Starts what the app started and ends what it finished; true when anything changed. */
    private boolean pump() {
        boolean changed = false;
        for (ShadowActivity.IntentForResult started : takeStarted()) {
            startActivity(started.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), started.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity.isFinishing() || entry.activity.isDestroyed()) {
                finish(entry);
                changed = true;
            }
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.stopped && !background) {
            top.controller.restart().resume();
            top.stopped = false;
            changed = true;
        }
        if (changed) {
            setTasks();
        }
        changed |= runStartedServices();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != lastToast) {
            lastToast = toast;
            changed = true;
        }
        return changed;
    }

    /**
     * Runs each service of the app that the app started and that works when started (it has its
     * own onStartCommand), as the phone does: the running one takes the start, else a new one is
     * made; one that stopped itself is destroyed (what it posted still runs). A bound service is
     * bound, not run, here. True when one ran.
     */
    private boolean runStartedServices() {
        boolean ran = false;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            ComponentName component = intent.getComponent();
            Class<? extends Service> type;
            try {
                type = Class.forName(component.getClassName()).asSubclass(Service.class);
                type.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class);
            } catch (ReflectiveOperationException | NullPointerException e) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++serviceStarts);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(type);
                service.destroy();
            }
            ran = true;
        }
        return ran;
    }

    /** The activities started since the last look, in the order they were started. */
    private static List<ShadowActivity.IntentForResult> takeStarted() {
        Object instrumentation = Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation());
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>(
                ReflectionHelpers.<List<ShadowActivity.IntentForResult>>getField(instrumentation, "startedActivitiesForResults"));
        ReflectionHelpers.<List<?>>getField(instrumentation, "startedActivitiesForResults").clear();
        ReflectionHelpers.<List<?>>getField(instrumentation, "startedActivities").clear();
        return started;
    }

    private void startActivity(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(app.getPackageName(), info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("[intent for another app] " + intent + extras(intent));
            outside.add(intent);
            if (requestCode >= 0) {
                pending.add(new Pending(caller, intent));
            }
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry entry : new ArrayList<Entry>(stack)) {
                entry.activity.finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass().getName().equals(component.getClassName())) {
                    boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                    for (int j = stack.size() - 1; j > i || (j == i && !singleTop); j--) {
                        stack.get(j).activity.finish();
                    }
                    if (singleTop) {
                        // the running screen takes the intent (onNewIntent) and comes to the top
                        Entry kept = stack.get(i);
                        for (Entry above : new ArrayList<Entry>(stack.subList(i + 1, stack.size()))) {
                            finish(above);
                        }
                        background = false;
                        if (!kept.stopped) {
                            kept.controller.pause();
                        }
                        kept.controller.newIntent(intent);
                        if (!kept.stopped) {
                            kept.controller.resume();
                        }
                        setTasks();
                        return;
                    }
                    break;
                }
            }
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        background = false;
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped && !below.activity.isFinishing()) {
            below.controller.pause();
        }
        Intent copy = new Intent(intent).setComponent(component);
        Entry entry = new Entry(Robolectric.buildActivity(type, copy), intent, caller, requestCode);
        stack.add(entry);
        opened.add(type.getName());
        entry.controller.setup();
        if (below != null && !below.stopped && !below.activity.isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
        setTasks();
    }

    private void finish(Entry entry) {
        stack.remove(entry);
        if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
            ShadowActivity shadow = shadowOf(entry.activity);
            shadowOf(entry.caller.activity).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (!entry.activity.isDestroyed()) {
            if (!entry.stopped) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
        }
    }

    /** Ends every screen, the one on top first (the app's own singletons keep none of them). */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).activity.finish();
            finish(stack.get(i));
        }
    }

    /** The phone's tasks, as ActivityManager.getRunningTasks tells them: the launcher's first in the background. */
    private void setTasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (background || stack.isEmpty()) {
            ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
            home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            home.baseActivity = home.topActivity;
            home.numActivities = 1;
            tasks.add(home);
        }
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            task.baseActivity = stack.get(0).activity.getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The home key: the app's screen goes behind the launcher. */
    public void home() {
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        background = true;
        setTasks();
        if (top != null && !top.stopped) {
            top.controller.pause().stop();
            top.stopped = true;
        }
        settle();
    }

    /** Another app (the browser) opens a link. */
    public Activity open(String uri) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // ---- the user's fingers ----

    /** Performs one step line (see the README); returns false for an unknown step. */
    public boolean step(String line) throws Exception {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return true;
        }
        String[] parts = trimmed.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].replace("{code}", String.valueOf(Server.lastCode())) : "";
        switch (parts[0]) {
        case "type": {
            String[] idAndText = arg.split("\\s+", 2);
            type(idAndText[0], idAndText.length > 1 ? idAndText[1] : "");
            settle();
            break;
        }
        case "click":
            click(arg);
            break;
        case "longclick":
            longClick(arg);
            break;
        case "back":
            back();
            break;
        case "wait":
            waitFor(Long.parseLong(arg));
            return true;
        case "launch":
            if (stack.isEmpty()) {
                launch();
            } else {
                background = false;
                settle();
            }
            break;
        case "home":
            home();
            break;
        case "open":
            open(arg);
            return true;
        case "push":
            push(new JSONObject(arg));
            return true;
        case "shot":
            shot();
            return true;
        case "pick":
            pick(new File(arg));
            break;
        default:
            return false;
        }
        return true;
    }

    public void type(String idName, String text) {
        View view = view(idName);
        ((EditText) view).setText(text);
    }

    /** Clicks the view of this id name, or the shown view with this text (a list row's item). */
    public void click(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to click: " + target);
        }
        AdapterView<?> list = listOf(view);
        if (list != null && !clickable(view, list)) {
            View row = rowOf(view, list);
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        settle();
    }

    public void longClick(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to long-click: " + target);
        }
        AdapterView<?> list = listOf(view);
        if (list != null && list.getOnItemLongClickListener() != null) {
            View row = rowOf(view, list);
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performLongClick();
        }
        settle();
    }

    /** The back key, on the window on top (a dialog or popup before its screen). */
    public void back() {
        if (top() == null) {
            return;
        }
        View root = windows().get(0);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The gallery, camera or crop app answers the app's latest request with this picture. */
    public void pick(File picture) throws Exception {
        if (pending.isEmpty()) {
            throw new IllegalStateException("no app waits for a picture");
        }
        Pending request = pending.remove(pending.size() - 1);
        Intent result = new Intent();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.copy(picture.toPath(), new File(output.getPath()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            result.setData(output);
        } else if (request.intent.getBooleanExtra("return-data", false)) {
            Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
            int width = request.intent.getIntExtra("outputX", 0);
            int height = request.intent.getIntExtra("outputY", 0);
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            result.putExtra("data", bitmap);
        } else {
            result.setData(Uri.fromFile(picture.getAbsoluteFile()));
        }
        if (stack.contains(request.caller)) {
            shadowOf(request.caller.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        }
        settle();
    }

    /** A PNG of the window on top, in target/screens. */
    public File shot() throws Exception {
        View root = windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, top().getClass().getSimpleName()));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("[shot] " + file);
        return file;
    }

    /**
     * The push service's broadcast: "action" (the Baidu message action when it is left out) and
     * the other keys as extras (a whole number as a long).
     */
    public void push(JSONObject message) throws Exception {
        Intent intent = new Intent(message.optString("action", "com.baidu.android.pushservice.action.MESSAGE"))
                .setPackage(app.getPackageName());
        for (java.util.Iterator<String> keys = message.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = message.get(key);
            if (key.equals("action")) {
                continue;
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                intent.putExtra(key, ((Number) value).longValue());
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        app.sendBroadcast(intent);
        settle();
    }

    // ---- what the user sees ----

    /** The root views of the shown windows, the one on top first; the top activity's is last. */
    public List<View> windows() {
        List<View> roots = new ArrayList<View>();
        List<View> all = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        List<View> decors = new ArrayList<View>();
        for (Entry entry : stack) {
            decors.add(entry.activity.getWindow().getDecorView());
        }
        for (View root : all) {
            if (!decors.contains(root) && root.isShown() && root.getWindowToken() != null) {
                roots.add(root);
            }
        }
        Collections.reverse(roots);
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The view of this id name in the shown windows, the one on top first. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        for (View root : windows()) {
            View view = shownById(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A view by id name, else the shown text view with this text (whole, then a part of it). */
    public View find(String target) {
        View view = target.matches("[A-Za-z_][A-Za-z0-9_]*") ? view(target) : null;
        if (view != null) {
            return view;
        }
        for (boolean whole : new boolean[] {true, false}) {
            for (View root : windows()) {
                TextView found = byText(root, target, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the window on top and, under it, of each other shown window. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("screen: ").append(top() == null ? "(none)" : top().getClass().getName()).append('\n');
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<String>();
            texts(roots.get(i), texts);
            String kind = i == roots.size() - 1 ? "texts" : roots.get(i).getClass().getSimpleName().contains("Popup")
                    ? "popup" : "dialog";
            sb.append(kind).append(": ").append(String.join(" | ", texts)).append('\n');
        }
        String toast = toastText();
        if (toast != null) {
            sb.append("toast: ").append(toast).append('\n');
        }
        String notifications = notificationTexts();
        if (notifications != null) {
            sb.append("notifications: ").append(notifications).append('\n');
        }
        return sb.toString();
    }

    /** The status bar: each posted notification's title and text, or null when it holds none. */
    public String notificationTexts() {
        List<String> texts = new ArrayList<String>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return texts.isEmpty() ? null : String.join(" | ", texts);
    }

    /** The latest toast's text (also of a toast with its own view), or null. */
    public String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            List<String> texts = new ArrayList<String>();
            texts(toast.getView(), texts);
            text = String.join(" ", texts);
        }
        return text;
    }

    /** The shown texts under a view, in order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static View shownById(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownById(childOnTop(group, i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView byText(View view, String text, boolean whole) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            String shown = String.valueOf(((TextView) view).getText()).trim();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = byText(childOnTop(group, i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The i-th child of a group, as a finger finds it: a FrameLayout's children overlap with the
     * last one on top (a fragment or view put into a container over the container's own views),
     * so they are looked at from the top down.
     */
    private static View childOnTop(ViewGroup group, int i) {
        return group.getChildAt(group instanceof FrameLayout ? group.getChildCount() - 1 - i : i);
    }

    private static AdapterView<?> listOf(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent instanceof AdapterView) {
                return (AdapterView<?>) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private static View rowOf(View view, AdapterView<?> list) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Whether the view, or a view between it and its list row, takes the click itself (a listener,
     * or a view that acts on its own tap: a button, a check box).
     */
    private static boolean clickable(View view, AdapterView<?> list) {
        while (view != null && view.getParent() != list) {
            if (view.hasOnClickListeners() || view.isClickable()) {
                return true;
            }
            view = (View) view.getParent();
        }
        return false;
    }

    private static String extras(Intent intent) {
        return intent.getExtras() == null ? "" : " " + intent.getExtras();
    }
}
