package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.result.AuthenticationResult;
import com.ralsarex.mobile72.studywithme.data.result.ImageUploadResult;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.provider.AccountProvider;
import com.ralsarex.mobile72.studywithme.socket.MinaClient;
import com.ralsarex.mobile72.studywithme.socket.MsgUtil;
import com.ralsarex.mobile72.studywithme.socket.Transport;
import com.ralsarex.mobile72.studywithme.socket.bean.ChatMessageListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ConnectListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;
import com.ralsarex.mobile72.studywithme.task.departmessage.AuthenticationIMTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.UploadImageTask;
import com.ralsarex.mobile72.studywithme.task.prepare.RequestUtils;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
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
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a run, for ./start (server.Start) and the tests: Robolectric stands in for
 * the phone. It launches the launcher activity, starts each activity of the app that the app
 * starts and hands results back to the caller when one finishes; the steps are a user's fingers
 * and the other programs (gallery, camera, push, other users' phones). An intent for another app
 * is printed, not followed. It supplies no class, layout or data of the app.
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
    private final Pages pages = new Pages();
    /** The services of the app that run because it started them. */
    private final java.util.Map<Class<? extends Service>, ServiceController<? extends Service>> services =
            new java.util.HashMap<Class<? extends Service>, ServiceController<? extends Service>>();
    private int serviceStarts;
    /** The home key was pressed: the app's task is behind the launcher until a screen opens. */
    private boolean background;
    /** The started intents a tab asked a result of, with the tab's id (see routeTabResults). */
    private final java.util.Map<Intent.FilterComparison, String> tabRequests = new java.util.HashMap<Intent.FilterComparison, String>();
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
        notifyDescendants();
        // The phone's storage is mounted (the voice recorder asks).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
        routeTabResults();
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

    /**
     * A tab's screen (a child of the main screen's ActivityGroup) that starts a screen for a
     * result gets that result itself, as a phone's ActivityGroup routes it by the child's id.
     * Robolectric records such a start with no child and hands the result to the group alone:
     * the child is noted here at the start, and tabResult hands it its result.
     */
    private void routeTabResults() {
        Object instrumentation = Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation());
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>() {
            @Override
            public boolean add(ShadowActivity.IntentForResult next) {
                Activity group = stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
                boolean fromChild = false;
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    fromChild |= frame.getMethodName().equals("startActivityFromChild");
                }
                Activity child = group instanceof ActivityGroup ? ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity() : null;
                if (fromChild && next.requestCode >= 0 && child != null) {
                    tabRequests.put(new Intent.FilterComparison(next.intent), ReflectionHelpers.<String>getField(child, "mEmbeddedID"));
                }
                return super.add(next);
            }
        };
        started.addAll(ReflectionHelpers.<List<ShadowActivity.IntentForResult>>getField(instrumentation, "startedActivitiesForResults"));
        ReflectionHelpers.setField(instrumentation, "startedActivitiesForResults", started);
    }

    /**
     * A phone closes the windows (dialogs, popups) that a destroyed screen left open, reporting
     * them as leaked; Robolectric keeps showing them over the screen below.
     */
    private static void closeLeakedWindows(Activity activity) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<View>(ReflectionHelpers.<List<View>>getField(windows, "mViews"))) {
            if (owner(root) == activity && root != activity.getWindow().getDecorView()) {
                windows.removeView(root, true);
            }
        }
    }

    /** The screen whose context a window was made with, or null (a window of no screen). */
    private static Activity owner(View root) {
        Context context = root.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Hands a finished screen's result to the tab that asked for it; false when no tab did. */
    private boolean tabResult(Entry entry) {
        String who = tabRequests.remove(new Intent.FilterComparison(entry.intent));
        if (who == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(entry.activity);
        try {
            Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
                    Intent.class, ComponentCaller.class, String.class);
            dispatch.setAccessible(true);
            dispatch.invoke(entry.caller.activity, who, entry.requestCode, shadow.getResultCode(), shadow.getResultIntent(), null,
                    "ACTIVITY_RESULT");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * On a phone a change notified for a URI reaches the observers of the URIs below it too (a
     * chat's cursor on messagesByBuddyId/42 hears messagesByBuddyId); Robolectric's content
     * resolver tells only those at it or above it. An observer at each provider's root passes
     * each change on to the observers below the changed URI.
     */
    private void notifyDescendants() {
        final List<?> entries = ReflectionHelpers.getStaticField(org.robolectric.shadows.ShadowContentResolver.class,
                "contentObservers");
        final android.database.ContentObserver[] relay = new android.database.ContentObserver[1];
        relay[0] = new android.database.ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                for (Object entry : entries) {
                    Uri below = ReflectionHelpers.getField(entry, "uri");
                    android.database.ContentObserver observer = ReflectionHelpers.getField(entry, "observer");
                    if (observer != relay[0] && uri != null && below.getAuthority().equals(uri.getAuthority())
                            && below.getPath().startsWith(uri.getPath() + "/")) {
                        observer.dispatchChange(selfChange, uri);
                    }
                }
            }
        };
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                app.getContentResolver().registerContentObserver(Uri.parse("content://" + provider.authority), true, relay[0]);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
        boolean changed = pages.load(windows());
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
            if (!tabResult(entry)) {
                shadowOf(entry.caller.activity).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
        }
        if (!entry.activity.isDestroyed()) {
            if (!entry.stopped) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
            closeLeakedWindows(entry.activity);
        }
    }

    /**
     * Ends every screen, the one on top first (the app's own singletons keep none of them), the
     * other phones' IM connections and the services the app bound, as the end of its process would.
     */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).activity.finish();
            finish(stack.get(i));
        }
        for (MinaClient phone : phones.values()) {
            phone.disConnect();
        }
        Object bound = ReflectionHelpers.getField(Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation()),
                "realBoundServices");
        for (ServiceConnection connection : new ArrayList<ServiceConnection>(
                ReflectionHelpers.<Map<ServiceConnection, ?>>getField(bound, "recordsByConnection").keySet())) {
            app.unbindService(connection);
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The home key: the app's screen is told the user leaves it and goes behind the launcher. */
    public void home() {
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        background = true;
        setTasks();
        if (top != null && !top.stopped) {
            top.controller.userLeaving().pause().stop();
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
        case "hold": {
            String[] targetAndMs = arg.split("\\s+", 2);
            hold(targetAndMs[0], targetAndMs.length > 1 ? Long.parseLong(targetAndMs[1]) : 1000);
            break;
        }
        case "notification":
            tapNotification();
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
            pick(picked(arg));
            break;
        case "imlink":
            imLink(!arg.equals("off"));
            break;
        case "im": {
            String[] accountAndText = arg.split("\\s+", 2);
            im(accountAndText[0], accountAndText.length > 1 ? accountAndText[1] : "");
            break;
        }
        case "release": {
            String[] versionAndForce = arg.split("\\s+");
            AccountApi.release(Server.current().store, versionAndForce[0], versionAndForce.length > 1 && versionAndForce[1].equals("force"));
            return true;
        }
        case "tap":
            tap(arg);
            break;
        case "drag": {
            String[] fromAndTo = arg.split("\\s+");
            drag(fromAndTo[0], fromAndTo[1]);
            break;
        }
        case "pull": {
            String[] idAndEnd = arg.split("\\s+");
            pull(idAndEnd[0], idAndEnd.length > 1 && idAndEnd[1].equals("up"));
            break;
        }
        case "swipe": {
            String[] idAndWay = arg.split("\\s+");
            swipe(idAndWay[0], idAndWay.length < 2 || idAndWay[1].equals("left"));
            break;
        }
        case "enter":
            enter(arg);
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
        if (view == null && pages.tapLink(windows(), target)) {
            settle();
            return;
        }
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

    /** The finger presses the view, holds it for ms and lifts (a push-to-talk button). */
    public void hold(String target, long ms) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to hold: " + target);
        }
        float[] at = middle(view);
        touch(view, at[0], at[1], at[0], at[1], ms);
    }

    /** The back key, on the window on top (a dialog or popup before its screen). */
    public void back() {
        if (top() == null) {
            return;
        }
        View pressed = windows().get(0);
        pressed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // the key comes up a moment later on the window it went down on, as on a phone: cancelled
        // when the press opened a window over it (a dialog); no window hears it when the press
        // closed that window
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (pressed.isAttachedToWindow()) {
            boolean focused = !windows().isEmpty() && windows().get(0) == pressed;
            pressed.dispatchKeyEvent(focused ? up : KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED));
        }
        settle();
    }

    /**
     * A finger scrolls the view of this id name into sight and taps its middle, through the window
     * as a touch does: the view under it there takes the tap (a picture inside a grid that has no
     * id of its own).
     */
    public void tap(String idName) {
        View view = view(idName);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + idName);
        }
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        float[] at = middle(view);
        touch(view, at[0], at[1], at[0], at[1], 0);
    }

    /**
     * A finger drags the list of this id name (a pull-to-refresh list) down from its top, or up
     * from its end after scrolling there: the drag goes through the window as a touch does.
     */
    public void pull(String idName, boolean up) {
        View view = view(idName);
        if (view == null) {
            throw new IllegalArgumentException("nothing to pull: " + idName);
        }
        List<View> lists = new ArrayList<View>();
        lists.add(view);
        for (int i = 0; i < lists.size(); i++) {
            View v = lists.get(i);
            if (v instanceof AbsListView) {
                AbsListView list = (AbsListView) v;
                for (int n = 0; n < 100 && list.canScrollList(up ? 1 : -1); n++) {
                    list.scrollListBy(up ? list.getHeight() : -list.getHeight());
                }
                break;
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    lists.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        settle();
        float[] at = middle(view);
        float from = at[1] + view.getHeight() * (up ? 0.3f : -0.3f);
        float to = at[1] + view.getHeight() * (up ? -0.3f : 0.3f);
        touch(view, at[0], from, at[0], to, 0);
    }

    /**
     * A finger flings the pager of this id name sideways through the window, as a touch does: to
     * the left (the next page) or to the right (the page before).
     */
    public void swipe(String idName, boolean left) {
        View view = view(idName);
        if (view == null) {
            throw new IllegalArgumentException("nothing to swipe: " + idName);
        }
        float[] at = middle(view);
        float half = view.getWidth() * (left ? 0.4f : -0.4f);
        touch(view, at[0] + half, at[1], at[0] - half, at[1], 0);
    }

    /**
     * The keyboard's action key (search, send, done) on the text field of this id name: the action
     * the field tells the keyboard goes to its editor-action listener, as the keyboard sends it.
     */
    public void enter(String idName) {
        TextView field = (TextView) view(idName);
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        field.onCreateInputConnection(info);
        field.onEditorAction(info.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle();
    }

    /** The middle of a view, in its window. */
    private static float[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * A touch in the window of the view: down at x, y, held for holdMs (as much time on the phone
     * as on the clock), moves to toX, toY when that differs, up.
     */
    private void touch(View in, float x, float y, float toX, float toY, long holdMs) {
        View root = in.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        long until = System.currentTimeMillis() + holdMs;
        for (long held = 0; held < holdMs || System.currentTimeMillis() < until; held += 50) {
            tick(50);
        }
        long moved = SystemClock.uptimeMillis();
        for (int step = 1; step <= 10 && (x != toX || y != toY); step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, moved + step * 10,
                    MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, moved + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    /**
     * A finger presses the middle of one view (an id name or a shown text), holds it as long as a
     * long press, moves to the middle of the other and lifts: a drag that moves a grid's cell.
     */
    public void drag(String from, String to) {
        View start = find(from);
        View end = find(to);
        if (start == null || end == null) {
            throw new IllegalArgumentException("nothing to drag: " + (start == null ? from : to));
        }
        float[] a = middle(start);
        float[] b = middle(end);
        touch(start, a[0], a[1], b[0], b[1], android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    /**
     * The picture file a `pick` step names; a link (e.g. a QR code the server draws) is first saved
     * from the server, as a picture saved from a browser lands in the gallery.
     */
    private static File picked(String fileOrLink) throws Exception {
        if (!fileOrLink.startsWith("http://")) {
            return new File(fileOrLink);
        }
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (java.io.InputStream in = new java.net.URL(fileOrLink).openStream()) {
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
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
            // as a camera app does: through the app's content resolver (a FileProvider's Uri, or a file's)
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(picture.toPath(), out);
            }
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
     * the other keys as extras, each in the type the receivers read: a whole number as an int, but
     * the id of an item (a key ending in "id", as package_id or newsid) as a long; a notification's
     * id is an int, as Android's are.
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
            } else if ((value instanceof Integer || value instanceof Long) && key.endsWith("id") && !key.equals("notification_id")) {
                intent.putExtra(key, ((Number) value).longValue());
            } else if (value instanceof Integer || value instanceof Long) {
                intent.putExtra(key, ((Number) value).intValue());
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        app.sendBroadcast(intent);
        settle();
    }

    // ---- another user's phone ([chat]) ----

    /** The IM connection of each account an `im` step logged in, its IM session and the messages it received. */
    private final Map<String, MinaClient> phones = new HashMap<String, MinaClient>();
    private final Map<String, AuthenticationResult> phoneSessions = new HashMap<String, AuthenticationResult>();
    private final Map<String, List<IMProtoBuf.Message>> phoneMessages = new HashMap<String, List<IMProtoBuf.Message>>();
    /** How many of each phone's messages phonesGot has told. */
    private final Map<String, Integer> phoneMessagesTold = new HashMap<String, Integer>();

    /**
     * Another user's phone sends a chat text to the app's user: the account logs in to the IM
     * server as a phone does (its token, an IM session from SERVER_AuthenticationIm, then
     * CONNECTION_INITIAL over TCP) with the app's own MinaClient, MsgUtil and MsgPack, once a
     * run, and sends the text as the app sends one; then the app runs. "@<class name> <text>"
     * sends it to the class's group instead; "pic <file>" (after the class or not) sends that
     * picture, uploaded first as the app uploads one.
     */
    public void im(String account, String text) throws Exception {
        long group = 0;
        if (text.startsWith("@")) {
            String[] classAndText = text.substring(1).split("\\s+", 2);
            List<JSONObject> classes = Server.current().store.where("classes", "name", classAndText[0]);
            if (classes.isEmpty()) {
                throw new IllegalArgumentException("no class " + classAndText[0]);
            }
            group = classes.get(0).optLong("id");
            text = classAndText.length > 1 ? classAndText[1] : "";
        }
        IMProtoBuf.MsgContent.Builder content = IMProtoBuf.MsgContent.newBuilder().setMsg(text);
        boolean picture = text.startsWith("pic ");
        if (picture) {
            content.setMsg("").addPics(IMProtoBuf.MsgShuffle.newBuilder().setId(upload(account, new File(text.substring(4).trim())))
                    .setIndex(0));
        }
        im(account, group, group == 0 ? (picture ? IMProtoBuf.Message.SUB_TYPE.MSG_IMAGE : IMProtoBuf.Message.SUB_TYPE.MSG_TEXT)
                : picture ? IMProtoBuf.Message.SUB_TYPE.GROUP_IMAGE : IMProtoBuf.Message.SUB_TYPE.GROUP_TEXT, content);
    }

    /** The phone of the account sends the app's user a one-to-one message of this kind. */
    public void im(String account, IMProtoBuf.Message.SUB_TYPE kind, IMProtoBuf.MsgContent.Builder content)
            throws Exception {
        im(account, 0, kind, content);
    }

    /** The phone of the account sends a message of this kind to the class group, or (group 0) to the app's user. */
    private void im(String account, long group, IMProtoBuf.Message.SUB_TYPE kind, IMProtoBuf.MsgContent.Builder content)
            throws Exception {
        MinaClient phone = imPhone(account);
        long from = phoneSessions.get(account).getUserId();
        long to = group != 0 ? group : appUserId();
        ReqBean req = new ReqBean();
        req.setType(group != 0 ? IMProtoBuf.Message.TYPE.GROUP : IMProtoBuf.Message.TYPE.MSG);
        req.setSubType(kind);
        req.setId(MsgUtil.getInstance().getMsgId(from, to, System.currentTimeMillis()));
        req.setFrom(from);
        req.setTo(to);
        req.setBussId((short) 0x6104);
        final CountDownLatch answered = new CountDownLatch(1);
        final IMProtoBuf.Message[] status = new IMProtoBuf.Message[1];
        phone.sendMsgPack(MsgUtil.getInstance().getSendTextReq(req, content, null), (msg, data) -> {
            try {
                status[0] = IMProtoBuf.Message.parseFrom(msg);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            answered.countDown();
        });
        answered.await(6, TimeUnit.SECONDS);
        System.out.println("[im] " + account + " sent " + told(content.build(), kind, group) + ": "
                + (status[0] == null ? "no receipt" : status[0].getSubType()));
        settle();
    }

    /** A message as the phones' lines tell it: "@<class name> " for a group's, then its text or its kind. */
    private static String told(IMProtoBuf.MsgContent content, IMProtoBuf.Message.SUB_TYPE kind, long group) {
        JSONObject clazz = group == 0 ? null : Server.current().store.find("classes", group);
        String text = content.getMsg().isEmpty() || content.getPicsCount() + content.getFilesCount() > 0
                ? "[" + kind + "]" : "\"" + content.getMsg() + "\"";
        return (clazz == null ? "" : "@" + clazz.optString("name") + " ") + text;
    }

    /**
     * What each other phone received since the last call, a line a message: "[phone <account>]
     * got: " and the message as told.
     */
    public String phonesGot() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<IMProtoBuf.Message>> phone : phoneMessages.entrySet()) {
            List<IMProtoBuf.Message> got = phone.getValue();
            int told = phoneMessagesTold.getOrDefault(phone.getKey(), 0);
            for (IMProtoBuf.Message msg : got.subList(told, got.size())) {
                sb.append("[phone ").append(phone.getKey()).append("] got: ").append(told(IMProtoBuf.MsgContent.parseFrom(
                        msg.getPayload()), msg.getSubType(), msg.getType() == IMProtoBuf.Message.TYPE.GROUP ? msg.getTo() : 0)).append('\n');
            }
            phoneMessagesTold.put(phone.getKey(), got.size());
        }
        return sb.toString();
    }

    /** The phone of the account uploads a picture for a chat as the app does (big and small); its image id. */
    private String upload(String account, final File picture) throws Exception {
        imPhone(account);
        final String[] id = new String[1];
        new UploadImageTask(null, RequestUtils.createDepartmentMessageParams(phoneSessions.get(account))) {
            @Override
            protected void initialHttpParams() throws Exception {
                addPostBodyFile(UPLOAD_BIG_IMAGE, picture, "picture");
                addPostBodyFile(UPLOAD_SMALL_IMAGE, picture, "picture");
            }

            @Override
            protected void onSucceed(ImageUploadResult result) {
                id[0] = result == null || result.getImageId().isEmpty() ? null : result.getImageId();
            }
        }.syncExecute();
        if (id[0] == null) {
            throw new IllegalStateException(account + " could not upload " + picture);
        }
        return id[0];
    }

    /** The IM connection of the account's phone, logged in at its first use. */
    private MinaClient imPhone(final String account) throws Exception {
        MinaClient phone = phones.get(account);
        if (phone != null) {
            return phone;
        }
        AuthenticationResult auth = imSession(account);
        Constructor<MinaClient> make = MinaClient.class.getDeclaredConstructor();
        make.setAccessible(true);
        phone = make.newInstance();
        final CountDownLatch loggedIn = new CountDownLatch(1);
        final List<IMProtoBuf.Message> received = new java.util.concurrent.CopyOnWriteArrayList<IMProtoBuf.Message>();
        phone.setServerIP(auth.getImSrvAddr(), auth.getImSrvPort());
        phone.setInitConListener((msg, data) -> {
        });
        phone.setUiConnListener(new ConnectListener() {
            public void onConnected(Transport.NetStatus status, Object data) {
            }

            public void onFailed(Object data) {
            }

            public void onInitialed() {
                loggedIn.countDown();
            }

            public void onDisconnect() {
            }

            public void onReject() {
                System.out.println("[im] " + account + " is logged in elsewhere");
            }

            public void onSessionTimeOut() {
            }
        });
        phone.setChatMessageListener(new ChatMessageListener() {
            public void onSingleMessage(IMProtoBuf.Message msg) {
                received.add(msg);
            }

            public void onGroupMessage(IMProtoBuf.Message msg) {
                received.add(msg);
            }
        });
        phone.startConnect();
        ReqBean initial = new ReqBean();
        initial.setType(IMProtoBuf.Message.TYPE.CONNECTION);
        initial.setSubType(IMProtoBuf.Message.SUB_TYPE.CONNECTION_INITIAL);
        initial.setId(auth.getSessionId());
        initial.setFrom(auth.getUserId());
        initial.setBussId((short) 0x6101);
        phone.sendMsgPack(MsgUtil.getInstance().getInitConnectReq2(initial, null, IMProtoBuf.Presence.newBuilder()
                .setPresence(IMProtoBuf.Presence.TYPE.ONLINE).setUserid(auth.getUserId())
                .setDeviceType(IMProtoBuf.Presence.DEVICE_TYPE.ANDROID)), null);
        if (!loggedIn.await(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException(account + " could not log in to the IM server");
        }
        phones.put(account, phone);
        phoneSessions.put(account, auth);
        phoneMessages.put(account, received);
        return phone;
    }

    /** Whether the phone's network carries the app's IM link; see imLink. */
    private volatile boolean imLinkUp = true;

    /**
     * The phone's network stops carrying (false) or carries again (true) the app's IM link, as a
     * Wi-Fi without internet does: nothing closes the connection, what is sent or pushed is lost.
     */
    public void imLink(boolean up) {
        imLinkUp = up;
        IoSession session = ReflectionHelpers.getField(MinaClient.getInstance(), "session");
        if (session != null && !session.getFilterChain().contains("network")) {
            session.getFilterChain().addFirst("network", new IoFilterAdapter() {
                @Override
                public void messageReceived(NextFilter next, IoSession s, Object message) throws Exception {
                    if (imLinkUp) {
                        next.messageReceived(s, message);
                    }
                }

                @Override
                public void filterWrite(NextFilter next, IoSession s, WriteRequest request) throws Exception {
                    if (imLinkUp) {
                        next.filterWrite(s, request);
                    } else {
                        request.getFuture().setWritten();
                    }
                }
            });
        }
        settle();
    }

    /**
     * The user taps the app's latest notification: its title and text are printed, its intent
     * started; false when none is shown.
     */
    public boolean tapNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        if (shown.isEmpty()) {
            System.out.println("[notification] none is shown");
            return false;
        }
        Notification notification = shown.get(shown.size() - 1);
        System.out.println("[notification] " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancelAll();
        }
        start(shadowOf(notification.contentIntent).getSavedIntent());
        return true;
    }

    /** The messages the phone of the account (an `im` step's) has received. */
    public List<IMProtoBuf.Message> imReceived(String account) {
        List<IMProtoBuf.Message> received = phoneMessages.get(account);
        return received == null ? Collections.<IMProtoBuf.Message>emptyList() : received;
    }

    /**
     * The installed app is another channel's build (the start's CHANNEL): its UMENG_CHANNEL
     * meta-data is the channel. The app read its channel as it was made, before the host is, so
     * its reading is cleared and it reads the meta-data again when it next asks.
     */
    public void channel(String channel) {
        if (!channel.isEmpty()) {
            android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                    .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
            info.metaData = info.metaData == null ? new Bundle() : info.metaData;
            info.metaData.putString("UMENG_CHANNEL", channel);
            ReflectionHelpers.setField(app, "channel", null);
        }
    }

    /** An IM session of the account, as its phone asks for one with its log-in token. */
    private static AuthenticationResult imSession(String account) {
        final AuthenticationResult[] auth = new AuthenticationResult[1];
        new AuthenticationIMTask(RequestUtils.createAuthenticationIMParams(ImServer.current().tokenOf(account))) {
            @Override
            protected void onSucceed(AuthenticationResult result) {
                auth[0] = result;
            }
        }.syncExecute();
        if (auth[0] == null) {
            throw new IllegalStateException("no IM session for " + account);
        }
        return auth[0];
    }

    /** The user id of the account logged in on the app. */
    private long appUserId() {
        Cursor cursor = app.getContentResolver().query(AccountProvider.ACCOUNT_CONTENT_URI, null, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("nobody is logged in on the app");
            }
            return Account.fromCursor(cursor).getUserId();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---- what the user sees ----

    /**
     * The root views of the shown windows, the one on top first; the top activity's is last. A
     * window of a screen below it (a dialog it left open) is behind it, and not among them.
     */
    public List<View> windows() {
        List<View> roots = new ArrayList<View>();
        List<View> all = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        List<View> decors = new ArrayList<View>();
        for (Entry entry : stack) {
            decors.add(entry.activity.getWindow().getDecorView());
        }
        for (View root : all) {
            Activity owner = owner(root);
            while (owner != null && owner.getParent() != null) {
                owner = owner.getParent();
            }
            if (!decors.contains(root) && root.isShown() && root.getWindowToken() != null && (owner == null || owner == top())) {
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
        int id = id(idName);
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
        if (target.matches("[A-Za-z_][A-Za-z0-9_]*#[1-9][0-9]*")) {
            return nth(target.substring(0, target.indexOf('#')), Integer.parseInt(target.substring(target.indexOf('#') + 1)));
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
        String page = pages.texts(roots);
        if (!page.isEmpty()) {
            sb.append("page: ").append(page).append('\n');
        }
        String toast = toastText();
        if (toast != null) {
            sb.append("toast: ").append(toast).append('\n');
        }
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            sb.append("clipboard: ").append(clipboard.getPrimaryClip().getItemAt(0).getText()).append('\n');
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

    /**
     * The n-th shown view (from 1) of this id name, the window on top first, in layout order:
     * one tile of a grid whose tiles share an id (e.g. the add tile after a talk's photos).
     */
    public View nth(String idName, int n) {
        int id = id(idName);
        List<View> found = new ArrayList<View>();
        List<View> queue = id == 0 ? new ArrayList<View>() : windows();
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(i, ((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return n <= found.size() ? found.get(n - 1) : null;
    }

    /** The app's id of this name, else Android's own (e.g. a number picker's increment), else 0. */
    private int id(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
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
     * Whether the view, or a view up to and with its list row, takes the click itself (a listener,
     * or a view that acts on its own tap: a button, a check box).
     */
    private static boolean clickable(View view, AdapterView<?> list) {
        while (view != null && view != list) {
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
