package se.drarezo.pager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import alarmserver.AlarmServer;
import se.drarezo.pager.provisioning.RegistrationActivity;

/**
 * Robolectric's part of running the app against the alarm-server stand-in, for job tests and the
 * start host. It starts the stand-in on a free loopback port, and while a test waits it keeps the
 * app's clock in step with real time: it runs the main looper, fires due AlarmManager alarms and
 * creates the services and activities the app starts (as Android would).
 *
 * <pre>
 *   AppHost host = AppHost.start();          // the stand-in, in-process, on 127.0.0.1:host.port()
 *   host.presetRegistration();               // registered as the registration flow leaves it, or
 *   Pager pager = host.launch(Pager.class);  // Pager.onResume starts PagerService (or discovery:
 *   host.typeServerAndScan("127.0.0.1:" + host.port());          // then register on the screen)
 *   host.waitFor(() -> ..., 20000);          // or host.awaitLine("client 42 connected", 20000)
 *   host.send("text Hello");                 // a stand-in command (README, "Stand-ins")
 *   host.close();
 * </pre>
 * Lines the stand-in prints go to lines (and to System.out when echo is on); screen() gives the texts
 * on screen. A test class needs
 * {@code @RunWith(RobolectricTestRunner.class)}; the application is the manifest's PagerApplication.
 */
public class AppHost implements AutoCloseable {
    public final PagerApplication app = (PagerApplication) RuntimeEnvironment.getApplication();
    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    public boolean echo;
    private AlarmServer server;
    private int port;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Activity intents the app started that no class of the app answers (the phone's dialler, a browser). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    private long lastStep = System.nanoTime();

    /** A host for an app that talks to a stand-in running elsewhere on 127.0.0.1:port. */
    public AppHost(int port) {
        this.port = port;
    }

    /** Starts the stand-in in-process on a free loopback port. */
    public static AppHost start() throws IOException {
        AppHost host = new AppHost(0);
        host.startServer(0, null);
        return host;
    }

    /** The stand-in's port on 127.0.0.1. */
    public int port() {
        return port;
    }

    public AlarmServer server() {
        return server;
    }

    /** Stops the stand-in and starts a new one on the same port and server id that knows the app's client. */
    public void restartServer() throws IOException {
        String serverId = server.getServerId();
        server.stop();
        startServer(port, serverId);
        SharedPreferences prefs = prefs();
        server.addClient(prefs.getInt("clientId", 0), prefs.getString("clientKey", ""));
    }

    private void startServer(int port, String serverId) throws IOException {
        server = new AlarmServer(port, serverId, new PrintStream(lineSink(), true));
        this.port = server.getPort();
        server.start();
    }

    /** Stores what the registration flow stores, for a client the stand-in knows. */
    public void presetRegistration() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        String clientKey = Base64.getEncoder().encodeToString(key);
        int clientId = 0x1000 + new SecureRandom().nextInt(0xFFFF);
        server.addClient(clientId, clientKey);
        prefs().edit()
                .putInt("clientId", clientId)
                .putString("clientKey", clientKey)
                .putString("serverId", server.getServerId())
                .putString("serverList", "127.0.0.1:" + port + ":{ServerId}")
                .putString("autoDetectedServer", "127.0.0.1:" + port)
                .putInt("RegistrationCompleted", 1)
                .commit();
    }

    public SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Launches an activity as the launcher does (created, started, resumed, visible), then runs for a moment. */
    public <T extends Activity> T launch(Class<T> activityClass) {
        T activity = show(Robolectric.buildActivity(activityClass, new Intent(app, activityClass)));
        run(200);
        return activity;
    }

    /** The newest activity of this class that the host runs, or null. */
    public <T extends Activity> T activity(Class<T> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activityClass.isInstance(activity)) return activityClass.cast(activity);
        }
        return null;
    }

    /** The running service of this class, or null. */
    public <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = services.get(serviceClass.getName());
        return controller == null ? null : serviceClass.cast(controller.get());
    }

    /**
     * What the user does on the registration screen to name the server: the refresh icon, "provide
     * address", then the address typed in the server field and the scan button.
     */
    public void typeServerAndScan(String address) {
        RegistrationActivity registration = activity(RegistrationActivity.class);
        registration.findViewById(R.id.imageViewRefreshCode).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        ((EditText) registration.findViewById(R.id.editTextServer)).setText(address);
        registration.findViewById(R.id.buttonScanSpecifiedServer).performClick();
        run(100);
    }

    /** The texts the activity on top shows, one visible view a line. */
    public String screen() {
        ActivityController<? extends Activity> top = top();
        if (top == null) return "";
        StringBuilder text = new StringBuilder(top.get().getClass().getSimpleName()).append('\n');
        describe(top.get().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void describe(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            text.append("  [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Makes a service the app binds reachable as on a device: created now, it is the instance the
     * app's bindService and startService reach, and unbinding reports no disconnection.
     */
    public <T extends Service> T bindable(Class<T> serviceClass) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        services.put(serviceClass.getName(), controller);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                controller.get().onBind(new Intent(app, serviceClass)));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return controller.get();
    }

    /**
     * Like bindable, for a service that reads the app's settings when it is created (AltBeacon's
     * scanner reads the beacon layouts): as on a device, it is created when the app first calls it
     * through the binder (a Messenger or AIDL binder), and later starts reach the same one.
     */
    public void bindWhenUsed(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return service(intent).onBind(intent).queryLocalInterface(descriptor);
            }
        });
    }

    /** Runs the app for this many milliseconds of real (and app) time. */
    public void run(long millis) {
        waitFor(() -> false, millis);
    }

    /** Runs the app until the condition holds or the time is up; returns the condition. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        lastStep = System.nanoTime();
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= deadline) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the app until the stand-in prints a line that starts with this, and returns it (null when the time is up). */
    public String awaitLine(String start, long millis) {
        String[] found = new String[1];
        waitFor(() -> {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.startsWith(start)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    /**
     * Runs the app until the stand-in receives a call of this RPC method (passing over other lines)
     * and returns its call id and context, or null when the time is up.
     */
    public String[] awaitRpcCall(String method, long millis) {
        Pattern call = Pattern.compile("client " + prefs().getInt("clientId", 0) + ": rpc call id=(\\S+) method="
                + Pattern.quote(method) + " serverClientId=\\S+ context=\"(.*)\"");
        String[] found = new String[2];
        waitFor(() -> {
            for (String line; (line = lines.poll()) != null; ) {
                Matcher matcher = call.matcher(line);
                if (matcher.matches()) {
                    found[0] = matcher.group(1);
                    found[1] = matcher.group(2).replace("\\\"", "\"").replace("\\n", "\n").replace("\\\\", "\\");
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0] == null ? null : found;
    }

    /** Gives the stand-in a command, as typed on its stdin. */
    public boolean send(String command) {
        return server.execute(command);
    }

    private void step() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastStep));
        lastStep = now;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) alarms.fireAlarm(alarm);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                outsideIntents.add(intent);
                continue;
            }
            try {
                show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && top.get().isFinishing()) {
            top.pause().stop().destroy();
            if (top() != null) top().restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The new activity goes on top of the one shown, which is paused and stopped. */
    private <T extends Activity> T show(ActivityController<T> controller) {
        ActivityController<? extends Activity> below = top();
        if (below != null) below.pause().stop();
        activities.add(controller.setup());
        return controller.get();
    }

    private ActivityController<? extends Activity> top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) return activities.get(i);
        }
        return null;
    }

    private void startService(Intent intent) {
        service(intent);
        services.get(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, services.size());
    }

    /** The running service the intent names, created when there is none. */
    @SuppressWarnings("unchecked")
    private Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        return controller.get();
    }

    /** Stops the services and activities the host started, then the stand-in. */
    @Override
    public void close() {
        if (top() != null) top().pause().stop();
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) controller.destroy();
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        if (server != null) server.stop();
    }

    private OutputStream lineSink() {
        return new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                for (String line : toString().split("\n")) {
                    if (line.isEmpty()) continue;
                    lines.add(line);
                    if (echo) System.out.println("alarm server: " + line);
                }
                reset();
            }
        };
    }
}
