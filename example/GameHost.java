/*
 * The start: plays the game's part and no more. Under Robolectric it brings up the real UserApp
 * (from the manifest) and the game's AppActivity, then calls com.valdarix.plug.js.VALDARIXPlug's
 * static methods by name, as the game's JS does with callStaticMethod. Calls come from the file
 * named by -Dcalls (one call a line: method followed by its arguments, separated by '|'); the
 * main looper is idled after each call, and each return value, each message sent to JS, each
 * activity the call started and a dialog it opened are printed. Two lines are the host's own:
 * "wait|ms" lets background work finish for that long, "later|s" moves the main looper's clock on
 * by that many seconds. The local backend stand-in (stubs/backend) is started first, with the
 * online params of the file named by -Dparams.
 */
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.LocalBackend;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start(System.getProperty("params", "example/online_params.json"));
    }

    @Test
    public void run() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Dialog lastDialog = null;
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
                System.out.println("  STARTED " + started);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                System.out.println("  DIALOG " + dialog.getClass().getName());
                lastDialog = dialog;
            }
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
                        : types[i] == boolean.class ? Boolean.parseBoolean(a) : a;
            }
            return m.invoke(null, args);
        }
        throw new NoSuchMethodException(parts[0] + "/" + argc);
    }
}
