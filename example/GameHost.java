/*
 * The start: plays the game's part and no more. Under Robolectric it brings up the real UserApp
 * (from the manifest) and the game's AppActivity, then calls com.valdarix.plug.js.VALDARIXPlug's
 * static methods by name, as the game's JS does with callStaticMethod. Calls come from the file
 * named by -Dcalls (one call a line: method followed by its arguments, separated by '|', an array's
 * items by ','); the main looper is idled after each call, and each return value, each message sent
 * to JS, each activity the call started, a dialog or popup it opened (with its texts) and each
 * notification posted are printed. Some lines are the host's own: "wait|ms" lets background work
 * finish for that long, "later|s" moves the main looper's clock on by that many seconds, "tap|id"
 * taps the view of that id name in the dialog on top, "push|title|content" delivers a push message
 * to the FCM service, and "server|path" prints what the local backend holds at that path;
 * "backend|stop" and "backend|start" stop and start it. "property|key|value" sets a system
 * property, such as "vungle.nofill|inters" for an ad network stand-in that has no fill.
 * "sim|country" sets the SIM's country, and "log|text|..." prints the log lines since the last such
 * line that hold one of the texts (the host is a debug build, so the ad logs are plain). The local
 * backend stand-in (stubs/backend) is started first, with the online params of the file named by
 * -Dparams, and the store stand-in lists the products of -Dbilling.catalog (example/products.json).
 */
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.weltaria.common.firebase.FirebaseMessagingServiceListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.LocalBackend;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Native graphics, as on a device: MediaStore decodes the image that a share attaches.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHost {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start(System.getProperty("params", "example/online_params.json"));
        if (System.getProperty("billing.catalog") == null) {
            System.setProperty("billing.catalog", "example/products.json");
        }
    }

    @Test
    public void run() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A debug build of the game, so that the ad logs that log|text prints are plain.
        game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Dialog lastDialog = null;
        PopupWindow lastPopup = null;
        int logged = 0;
        Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
        String callsFile = System.getProperty("calls", "example/calls.txt");
        Class<?> plug = Class.forName("com.valdarix.plug.js.VALDARIXPlug");
        for (String line : Files.readAllLines(Paths.get(callsFile))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split("\\|", -1);
            int seen = Cocos2dxJavascriptJavaBridge.getScripts().size();
            Object result;
            if (parts[0].equals("wait")) {
                result = wait(Integer.parseInt(parts[1]));
            } else if (parts[0].equals("tap")) {
                Dialog shown = ShadowDialog.getLatestDialog();
                int id = game.getResources().getIdentifier(parts[1], "id", game.getPackageName());
                result = shown != null && shown.findViewById(id) != null && shown.findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } else if (parts[0].equals("push")) {
                Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("google.message_id", "host-push")
                        .putExtra("title", parts[1]).putExtra("content", parts[2]);
                Robolectric.buildService(FirebaseMessagingServiceListener.class, message).create().startCommand(0, 1);
                result = "push delivered";
            } else if (parts[0].equals("sim")) {
                shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(parts[1]);
                result = "SIM country " + parts[1];
            } else if (parts[0].equals("log")) {
                StringBuilder found = new StringBuilder();
                List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
                for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
                    if (Arrays.stream(parts, 1, parts.length).anyMatch(item.msg::contains)) {
                        found.append("\n  LOG ").append(item.tag).append(": ").append(item.msg);
                    }
                }
                logged = logs.size();
                result = found.length() == 0 ? "nothing logged" : found.toString();
            } else if (parts[0].equals("property")) {
                System.setProperty(parts[1], parts[2]);
                result = parts[1] + "=" + parts[2];
            } else if (parts[0].equals("backend")) {
                if (parts[1].equals("stop")) {
                    LocalBackend.stop();
                } else {
                    LocalBackend.start(System.getProperty("params", "example/online_params.json"));
                }
                result = "backend " + parts[1];
            } else if (parts[0].equals("server")) {
                result = fetch(parts[1]);
            } else if (parts[0].equals("later")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(parts[1])));
                result = "clock +" + parts[1] + " s";
            } else {
                result = call(plug, parts);
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("CALL " + line.trim() + " -> " + result);
            List<String> scripts = Cocos2dxJavascriptJavaBridge.getScripts();
            for (String script : scripts.subList(seen, scripts.size())) {
                System.out.println("  JS " + script);
            }
            for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
                Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  STARTED " + started + (chosen == null ? "" : " choosing " + chosen + " " + chosen.getExtras()));
            }
            List<Notification> notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (Notification posted : notifications) {
                if (notified.add(posted)) {
                    System.out.println("  NOTIFIED " + posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT));
                }
            }
            PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
            if (popup != null && popup != lastPopup && popup.isShowing()) {
                System.out.println("  POPUP " + popup.getClass().getName() + ": " + texts(popup.getContentView()));
                lastPopup = popup;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                String texts = texts(dialog.getWindow().getDecorView());
                System.out.println("  DIALOG " + dialog.getClass().getName() + (texts.isEmpty() ? ""
                        : ": " + (texts.length() > 160 ? texts.substring(0, 160) + "..." : texts)));
                lastDialog = dialog;
            }
        }
    }

    /** The texts that the view shows, in order. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = texts(((ViewGroup) view).getChildAt(i));
            if (!inner.isEmpty()) {
                all.append(all.length() == 0 ? "" : " | ").append(inner);
            }
        }
        return all.toString();
    }

    /** What the local backend holds at the path. */
    private static String fetch(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + LocalBackend.PORT + path).openConnection();
        if (connection.getResponseCode() != 200) {
            return "HTTP " + connection.getResponseCode();
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets background work (network, auctions) finish: real time passes, the main looper runs. */
    private static String wait(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return "waited " + millis + " ms";
    }

    private static Object call(Class<?> plug, String[] parts) throws Exception {
        int argc = parts.length - 1;
        for (Method m : plug.getMethods()) {
            if (!m.getName().equals(parts[0]) || m.getParameterCount() != argc) {
                continue;
            }
            Object[] args = new Object[argc];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < argc; i++) {
                String a = parts[i + 1];
                args[i] = types[i] == int.class ? Integer.parseInt(a)
                        : types[i] == boolean.class ? Boolean.parseBoolean(a)
                        : types[i] == String[].class ? a.split(",")
                        : types[i] == int[].class ? Arrays.stream(a.split(",")).mapToInt(Integer::parseInt).toArray() : a;
            }
            return m.invoke(null, args);
        }
        throw new NoSuchMethodException(parts[0] + "/" + argc);
    }
}
