/*
 * Runs the app as a scripted session. The constructor redirects System.out and ShadowLog into a
 * line capture and launches MainActivity. input() turns one text line into either a host action or
 * a game call. settle() then idles the main looper, launches started activities, finishes
 * activities that asked to finish and prints new toasts, repeating until nothing changes. The
 * stack list mirrors the back stack with the top last, and each helper that starts, stops or
 * finishes an activity keeps it in step with the controllers' lifecycles. Everything printed, by
 * the app or by the host, lands in lines, which sent() and the tests read back.
 */
package cn.pelnolia.hxqw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolia.hxqw.wxapi.WXEntryActivity;

import com.lanrenia.minigame.common.RedPackManger;
import com.lanrenia.welfaresdk.widget.ui.RedPacketAuditActivity;
import com.lanrenia.welfaresdk.widget.ui.RedPacketTaskActivity;
import com.qq.weixin.api.WeChatWebApi;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android and the player around the app under Robolectric: launches MainActivity, hands the
 * game's calls to the engine stand-in, starts and finishes activities as Android would (by their
 * launch modes), and records every line printed (messages to the game, toasts, activities, logs).
 */
public class GameHost {
    /**
     * Holds the real stdout, taken by the first host only, so that later hosts, which find
     * System.out already redirected, still echo to the console.
     */
    private static PrintStream console;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in launch order, with the top activity last. The list never empties, because the
     * bottom controller is only ever destroyed in place.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final PrintStream out;
    /**
     * Counts the application's shown toasts that have already been printed, so each toast is
     * printed once.
     */
    private int toastsSeen;
    /**
     * Set by pause, so that resume restarts only an activity that was actually stopped.
     */
    private boolean stopped;

    public GameHost(boolean echo) {
        if (console == null) {
            console = System.out;
        }
        // Autoflush hands each println to LineCapture at once; a line is recorded only when its
        // newline is written.
        out = new PrintStream(new LineCapture(echo), true, StandardCharsets.UTF_8);
        System.setOut(out);
        ShadowLog.stream = out;
        // Each host points WXEntryActivity at a freshly started web api, undoing any change an
        // earlier test made.
        WXEntryActivity.apiBase = WeChatWebApi.start();
        // setup runs create, start, postCreate, resume and visible; settle then handles whatever
        // MainActivity started or posted.
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
    }

    /** Every line printed since the start. */
    public List<String> lines() {
        return lines;
    }

    /** The messages native sent to the game under name, in order. */
    public List<String> sent(String name) {
        List<String> messages = new ArrayList<>();
        for (String line : lines) {
            // A line matches the name alone or the name followed by a space, so start does not
            // match a longer word. For example, setChannelID yxcbcq gives yxcbcq, and a bare
            // isCloseForAndroid gives an empty string.
            if (line.equals(name) || line.startsWith(name + " ")) {
                // Math.min keeps the substring in range when the line is exactly the name.
                messages.add(line.substring(Math.min(line.length(), name.length() + 1)));
            }
        }
        return messages;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** One input line: a host action, or "NAME MESSAGE" from the game's JavaScript. */
    public void input(String line) {
        // The line is split only at the first space, so messages keep their inner spaces: wxShare
        // a;b c gives word wxShare and arg a;b c.
        String[] parts = line.trim().split(" ", 2);
        String word = parts[0];
        String arg = parts.length > 1 ? parts[1] : "";
        switch (word) {
            // Blank input returns before settle and does nothing.
            case "":
                return;
            case "back":
                // Both key down and key up are dispatched, so the activity sees a full key press.
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "pause":
                // Pauses and stops the top activity and saves its state, as when the app goes to
                // the background.
                stop(stack.get(stack.size() - 1), true);
                stopped = true;
                break;
            case "resume":
                if (stopped) {
                    stack.get(stack.size() - 1).restart().resume();
                    stopped = false;
                }
                break;
            case "grant":
            case "deny":
                answerPermissions(word.equals("grant"));
                break;
            case "wait":
                // Advances the main looper's clock by arg milliseconds, running the tasks that
                // fall due; an arg that is not a number throws.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            case "wxlogin":
                answerWeChatLogin(arg);
                break;
            case "welfare":
                RedPackManger.getInstance().initOrUpdateConfig();
                break;
            case "open":
                // Any arg other than tasks opens the audit screen.
                Class<?> screen = arg.equals("tasks") ? RedPacketTaskActivity.class : RedPacketAuditActivity.class;
                top().startActivity(new Intent(app, screen));
                break;
            case "tap":
                View view = find(top().getWindow().getDecorView(), arg);
                if (view == null) {
                    out.println("nothing to tap: " + arg);
                } else {
                    view.performClick();
                }
                break;
            case "screen":
                out.println("screen " + top().getLocalClassName());
                printTexts(top().getWindow().getDecorView());
                break;
            default:
                // Any other word is a game call by that name; its result, whether a handler took
                // it, is dropped.
                MainActivity.nativeAndroid.callFromGame(word, arg);
        }
        // Every input ends settled, so tests can read the results right after calling input.
        settle();
    }

    /** Runs what is due on the main looper, then starts and finishes activities until all is still. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            // Idling comes first, so posted work can start or finish activities before the checks
            // below.
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            // Each started intent is consumed once; launch may start more, and those are picked up
            // on the next pass.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                launch(intent);
                changed = true;
            }
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // The isDestroyed check prevents destroying a controller twice, because the bottom
            // activity stays in the stack after it is destroyed.
            if (top.get().isFinishing() && !top.get().isDestroyed()) {
                top.pause();
                // The bottom activity is never removed, so top() still returns it after it
                // finishes.
                if (stack.size() > 1) {
                    stack.remove(top);
                    // The activity below resumes before the finishing one stops, the same order
                    // Android uses.
                    stack.get(stack.size() - 1).restart().resume();
                }
                top.stop().destroy();
                out.println("finish " + top.get().getLocalClassName());
                changed = true;
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                // The toast text is read from the shadow's private field by reflection.
                out.println("toast " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
            }
        }
    }

    private void launch(Intent intent) {
        // Permission requests arrive as started intents. They are only printed here and are
        // answered later by grant or deny.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            out.println("permissions " + String.join(",", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return;
        }
        // Components print by their short class name without the leading dot; intents without a
        // component print action and data, such as android.settings.MANAGE_UNKNOWN_APP_SOURCES
        // package:cn.pelnolia.hxqw.
        String name = intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
        out.println("start " + name + (intent.getExtras() == null ? "" : " " + extras(intent.getExtras())));
        Class<? extends Activity> target = activityClass(intent);
        // Only activities of this app are built; other intents are only printed.
        if (target == null) {
            return;
        }
        ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
        // A singleTask activity already in the stack is moved to the top instead of being built
        // again.
        ActivityController<? extends Activity> running = singleTask(intent) ? running(target) : null;
        // If that activity is already on top, nothing changes.
        if (running == previous) {
            return;
        }
        previous.pause();
        if (running != null) {
            stack.remove(running);
            stack.add(running);
            // The intent is delivered through onNewIntent before the activity restarts and
            // resumes.
            running.newIntent(intent).restart().resume();
        } else {
            stack.add(Robolectric.buildActivity(target, intent).create().start().postCreate(null).resume().visible());
        }
        // An activity that called finish while starting this one is destroyed here; otherwise it
        // is stopped with its state saved.
        if (previous.get().isFinishing()) {
            stack.remove(previous);
            previous.stop().destroy();
            out.println("finish " + previous.get().getLocalClassName());
        } else {
            // pause is false because previous was already paused above.
            stop(previous, false);
        }
    }

    private void stop(ActivityController<? extends Activity> controller, boolean pause) {
        if (pause) {
            controller.pause();
        }
        // State is saved after stop, the order newer Android versions use.
        controller.stop().saveInstanceState(new Bundle());
    }

    private boolean singleTask(Intent intent) {
        try {
            // The launch mode comes from the manifest through the package manager; an unknown
            // component counts as not singleTask.
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private ActivityController<? extends Activity> running(Class<? extends Activity> target) {
        for (ActivityController<? extends Activity> controller : stack) {
            // Only the exact class matches; subclasses do not.
            if (controller.get().getClass() == target) {
                return controller;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        // Intents with no component, or one in another package, are not built; view and settings
        // intents are examples.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String extras(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        // Keys are sorted so the printed extras always appear in the same order.
        for (String key : new java.util.TreeSet<>(extras.keySet())) {
            sb.append(sb.length() == 0 ? "" : " ").append(key).append('=').append(extras.get(key));
        }
        return sb.toString();
    }

    private void answerPermissions(boolean grant) {
        Activity asking = null;
        // The loop keeps overwriting asking, so the topmost activity with a recorded request is
        // the one answered.
        for (ActivityController<? extends Activity> controller : stack) {
            if (shadowOf(controller.get()).getLastRequestedPermission() != null) {
                asking = controller.get();
            }
        }
        if (asking == null) {
            out.println("no permission request");
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every permission in the request gets the same answer.
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting also updates the application's permission state, so later permission checks
            // see it; denying leaves that state unchanged.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the answer as the framework's requestPermissions result, which reaches the
        // activity's onRequestPermissionsResult.
        shadowOf(asking).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    /**
     * Plays the WeChat app: answers the last login request through the WeChat SDK's own message
     * channel, granted with code, or refused by the player when code is empty. Then waits, at most
     * 10 s, while the app handles the answer, until WeChat's entry screen has closed.
     */
    private void answerWeChatLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // An empty code sends a refusal with a null code; any other text is a success carrying
        // that code.
        resp.errCode = code.isEmpty() ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
        resp.code = code.isEmpty() ? null : code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The sender context reports com.tencent.mm as its package, so the message appears to come
        // from the WeChat app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        settle();
        // Waits at most 1000 rounds of 10 ms. Sleeping lets work outside the main looper progress
        // between settles, and the loop ends once WXEntryActivity has left the stack.
        for (int i = 0; i < 1000 && running(WXEntryActivity.class) != null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait stops early.
                Thread.currentThread().interrupt();
                return;
            }
            settle();
        }
    }

    /** The image MainActivity shows over the game while it logs in. */
    public static ImageView loginImage(Activity main) {
        List<View> views = new ArrayList<>();
        collect(main.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                    && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.login_background) {
                return (ImageView) view;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        // Depth-first, with each parent added before its children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The shown view whose text, or id name, is name. */
    private static View find(View root, String name) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // The first match in depth-first order wins. isShown applies to both tests, and
            // getId() > 0 skips views that have no id.
            if (view.isShown() && (view instanceof TextView && ((TextView) view).getText().toString().equals(name)
                    || view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(name))) {
                return view;
            }
        }
        return null;
    }

    private void printTexts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // Checked compound buttons are marked with [x].
                boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
                out.println("  " + ((TextView) view).getText() + (checked ? " [x]" : ""));
            }
        }
    }

    /** Splits what is printed into lines, keeps them and, when asked, echoes them to the console. */
    private class LineCapture extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private final boolean echo;

        LineCapture(boolean echo) {
            this.echo = echo;
        }

        @Override
        public synchronized void write(int b) {
            // Bytes collect until a newline, so a last line that never gets one is not recorded.
            if (b != '\n') {
                line.write(b);
                return;
            }
            // The whole line is decoded at once, so multi-byte UTF-8 characters, like those in the
            // toast texts, stay intact.
            String text = line.toString(StandardCharsets.UTF_8);
            line.reset();
            lines.add(text);
            // Lifecycle monitor debug lines are captured but never echoed.
            if (echo && !text.startsWith("D/LifecycleMonitor")) {
                console.println(text);
            }
        }
    }
}
