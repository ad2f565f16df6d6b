package com.eldetec.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.budget.androidapp.R;
import com.eldetec.budget.notification.NotificationReceiver;
import com.eldetec.budget.views.activities.SplashActivity;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.stubs.server.StandInServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as a user would: from the launcher SplashActivity, against the stand-in server
 * started in-process, by taps, typed text and the back key. It plays the part of Android's
 * activity manager: an activity that a screen starts is created and shown on top, and when the
 * top one finishes, the one below comes back (with its result, if it asked for one).
 */
public abstract class AppDriver extends AppTestBase {

    protected StandInServer server;
    /** Intents that the app handed to other apps (dialer, browser, store), oldest first. */
    protected final List<Intent> handedOut = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Starts that asked for a result (Robolectric keeps one list for all screens, plain starts included). */
    private final List<ShadowActivity.IntentForResult> resultRequests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("budget.api.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the app from SplashActivity and returns the screen it lands on (HomeActivity). */
    protected Activity launch() {
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        idle();
        return current();
    }

    protected Activity current() {
        return stack.peek().get();
    }

    /** Lets the app work: runs the main looper's tasks for a while (network replies arrive on it). */
    protected void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (View root : roots()) drawFrame(root);
            boolean awaited = awaitReplies();
            if (!settle() && !awaited) {
                if (i > 8) break;
            }
        }
    }

    /** Moves on what scrolls by animation (a pager turning to a page), as drawing a frame on the screen does. */
    private static void drawFrame(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) drawFrame(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Waits (up to a minute) while a call to the stand-in server is on its way: OkHttp starts it on a
     * "OkHttp Dispatcher" thread, which bears the call's URL until the reply has been handed to the
     * main looper. True when it waited.
     */
    private boolean awaitReplies() {
        String call = "OkHttp http://127.0.0.1:" + server.port() + "/";
        boolean awaited = false;
        long deadline = System.currentTimeMillis() + 60_000;
        try {
            Thread.sleep(10);
            while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith(call)
                    || thread.getName().equals("OkHttp Dispatcher") && thread.getState() == Thread.State.RUNNABLE)
                    && System.currentTimeMillis() < deadline) {
                awaited = true;
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return awaited;
    }

    /** Starts what the top screen started, and takes finished screens off; true when something changed. */
    private boolean settle() {
        boolean changed = false;
        Activity top = current();
        for (ShadowActivity.IntentForResult request; (request = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
            if (request.requestCode >= 0) resultRequests.add(request);
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) next = shadowOf(top.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> below = stack.peek().pause();
                stack.push(Robolectric.buildActivity(type, next).setup());
                below.stop();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            changed = true;
        } else if (next != null) {
            handedOut.add(next);
        }
        while (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            ShadowActivity finished = shadowOf(done.get());
            // one that ended below the top was stopped already (a plain Activity, such as the card scanner, ends on top)
            if (!(done.get() instanceof LifecycleOwner) || ((LifecycleOwner) done.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) done.pause().stop();
            done.destroy();
            Activity below = current();
            // the result goes back only to a start that asked for one, and only for this screen
            ShadowActivity.IntentForResult request = null;
            for (ShadowActivity.IntentForResult asked : resultRequests) {
                if (asked.intent.filterEquals(done.get().getIntent())) request = asked;
            }
            if (request != null) {
                resultRequests.remove(request);
                shadowOf(below).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
            // a screen that is finishing too (it started the next one and ended) does not come back
            if (!current().isFinishing()) stack.peek().restart().resume();
            changed = true;
        }
        return changed;
    }

    /** Turns the phone: the screen shown is made again, with its fragments and dialogs, from its saved state. */
    protected void rotate() {
        stack.peek().recreate();
        idle();
    }

    /** The back key. */
    protected void back() {
        List<View> popups = popups();
        if (!popups.isEmpty()) { // a pop-up on top takes the back press and closes
            popups.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            popups.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            current().onBackPressed();
        }
        idle();
    }

    /** Taps the view with this id (in a dialog shown on top, else on the current screen), as a user can: not a disabled one. */
    protected void tap(int id) {
        View view = find(id);
        assertNotNull("no view " + name(id) + " on screen", view);
        press(view);
    }

    /** Presses this view, as a finger can: not a disabled one, and one below the fold only once the page is dragged to it. */
    protected void press(View view) {
        assertTrue(name(view.getId()) + " is disabled", view.isEnabled());
        if (!view.getGlobalVisibleRect(new Rect())) dragTo(view);
        view.performClick();
        idle();
    }

    /** Taps the view that shows this text (a dialog shown on top first). */
    protected void tap(String text) {
        View view = null;
        for (View root : roots()) {
            view = findText(root, text);
            if (view != null) break;
        }
        if (view == null) fail("no \"" + text + "\" on screen; it shows: " + texts());
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
    }

    /** Types into the field with this id, replacing what it held. */
    protected void type(int id, String text) {
        View view = find(id);
        assertNotNull("no field " + name(id) + " on screen", view);
        EditText field = view instanceof EditText ? (EditText) view : findEditText(view);
        assertNotNull("no text field in " + name(id), field);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Fills the card form's card: its type, number, expiry and security code. */
    protected void enterCard(String type, String number, String month, String year, String securityCode) {
        choose(R.id.sp_credit_card_type, type);
        type(R.id.edt_credit_card_number, number);
        choose(R.id.sp_cc_expiry_month, month);
        choose(R.id.sp_cc_expiry_year, year);
        type(R.id.edt_cc_sec_number, securityCode);
    }

    /** Fills the card form's billing address. */
    protected void enterBillingAddress() {
        type(R.id.edt_address_1, "1 Main St");
        type(R.id.edt_city, "Springfield");
        choose(R.id.sp_state, "California");
        type(R.id.edt_zip_code, "90001");
    }

    /** Picks the spinner's entry that shows this text, as from its drop-down list. */
    protected void choose(int spinnerId, String text) {
        Spinner spinner = (Spinner) find(spinnerId);
        assertTrue("a disabled spinner doesn't open", spinner.isEnabled());
        for (int i = 0; i < spinner.getCount(); i++) {
            View entry = spinner.getAdapter().getDropDownView(i, null, spinner);
            if (entry instanceof TextView && text.equals(((TextView) entry).getText().toString().trim())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no " + text + " to choose");
    }

    /**
     * Hands a location fix to the screen, as the phone's location service does: to the listener
     * (the app's LocationUtil) that the screen or one of its parts holds once it has asked for the location.
     */
    protected void deliverFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        List<Object> screens = new ArrayList<>(List.of(current()));
        for (int i = 0; i < screens.size(); i++) {
            FragmentManager parts = screens.get(i) instanceof FragmentActivity ? ((FragmentActivity) screens.get(i)).getSupportFragmentManager()
                    : screens.get(i) instanceof Fragment ? ((Fragment) screens.get(i)).getChildFragmentManager() : null;
            if (parts != null) screens.addAll(parts.getFragments());
            LocationUtil listener = locationListener(screens.get(i));
            if (listener != null) {
                listener.onLocationChanged(fix);
                idle();
                return;
            }
        }
        fail("no part of " + current().getClass().getSimpleName() + " has asked for the location");
    }

    private static LocationUtil locationListener(Object screen) {
        for (Class<?> type = screen.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != LocationUtil.class) continue;
                try {
                    field.setAccessible(true);
                    if (field.get(screen) != null) return (LocationUtil) field.get(screen);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** Delivers a push message to the app's messaging service; returns the notification it shows. */
    protected Notification push(Map<String, String> data) throws InterruptedException {
        // the app numbers its notifications by the second: a push in the same second replaces the last
        Thread.sleep(1005 - System.currentTimeMillis() % 1000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.setupService(NotificationReceiver.class)
                .onMessageReceived(new RemoteMessage.Builder("budget@fcm.googleapis.com").setData(data).build());
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (data.get("message").equals(shadowOf(shown).getContentText().toString())) return shown;
        }
        throw new AssertionError("no notification shows " + data.get("message"));
    }

    /** The user taps the notification. */
    protected void open(Notification notification) throws Exception {
        notification.contentIntent.send();
        idle();
    }

    /**
     * The browser opens a link into the app, as a phone does: the screen whose intent filter takes
     * it; one on top that is single-top gets it as a new intent, else a new one starts.
     */
    protected void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = current().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen takes " + link, target);
        if (target.activityInfo.name.equals(current().getClass().getName()) && target.activityInfo.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            stack.peek().newIntent(intent);
        } else {
            current().startActivity(intent.setClassName(current(), target.activityInfo.name));
        }
        idle();
    }

    /** Drags the page (else the list) that holds this view with a finger, a third of it at a time, until the view shows whole. */
    protected void dragTo(View view) {
        View page = view;
        while (!(page instanceof ScrollView || page instanceof NestedScrollView) && page.getParent() instanceof View) page = (View) page.getParent();
        if (!(page instanceof ScrollView || page instanceof NestedScrollView)) { // on no page: the list that holds it scrolls
            page = view;
            while (!(page instanceof RecyclerView) && page.getParent() instanceof View) page = (View) page.getParent();
        }
        Rect shown = new Rect(), pageShown = new Rect();
        int[] at = new int[2];
        for (int drags = 0; !view.getGlobalVisibleRect(shown) || shown.height() < view.getHeight(); drags++) {
            assertTrue(name(view.getId()) + " is on no page that scrolls", page.getGlobalVisibleRect(pageShown) && drags < 40);
            view.getLocationOnScreen(at);
            int before = at[1], third = pageShown.height() / 3 * (before > pageShown.top ? -1 : 1);
            float x = pageShown.exactCenterX(), y = pageShown.exactCenterY() - third / 2f;
            long time = SystemClock.uptimeMillis();
            View screen = view.getRootView();
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 16 * step, MotionEvent.ACTION_MOVE, x, y + third * step / 10f, 0));
            }
            // the finger rests before it lifts, so the page doesn't fling on
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, x, y + third, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y + third, 0));
            idle();
            view.getLocationOnScreen(at);
            assertTrue("the page doesn't move under a finger dragging to " + name(view.getId()), at[1] != before);
        }
    }

    /** Scrolls the shown lists, as a user would, until a text on screen starts with this one. */
    protected void reveal(String text) {
        for (RecyclerView list : lists(current().getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; texts().stream().noneMatch(shown -> shown.startsWith(text)) && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
            }
        }
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) found.add((RecyclerView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    protected View find(int id) {
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** The texts the screen shows, dialogs on top first. */
    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) collectTexts(root, texts);
        return texts;
    }

    protected String screenText() {
        return String.join(" | ", texts());
    }

    private List<View> roots() {
        List<View> roots = popups();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Activity owner = owner(dialog);
            if (dialog.isShowing() && dialog.getWindow() != null && (owner == null || owner == current())) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The pop-up windows shown on the current screen, the top one first. */
    @SuppressWarnings("unchecked")
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        try {
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (View view : (List<View>) windows.getClass().getMethod("getWindowViews").invoke(windows)) {
                if (view.getClass().getName().startsWith(PopupWindow.class.getName()) && view.isShown() && owner(view.getContext()) == current()) popups.add(0, view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return popups;
    }

    /** The screen a dialog was shown on (null for one shown on the application), so that a screen below shows none of its dialogs. */
    private static Activity owner(Dialog dialog) {
        return owner(dialog.getContext());
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' ').trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    private String name(int id) {
        try {
            return current().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
