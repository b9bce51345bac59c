package app.belvalio;

import com.lanmelio.jvoip.SipStack;

/**
 * A fire-and-forget worker thread for one task code: 9 network check at configuration, 46 the
 * automatic actions after login settings (the auto call), 10 Stop, 11 FullStop, 12 Exit,
 * 13 ExitEx.
 */
public final class BackgroundTask extends Thread {
    public Settings2 settings;
    public int code;
    public SipStack stack;

    public BackgroundTask(Settings2 settings, int code) {
        this(settings, code, null);
    }

    public BackgroundTask(Settings2 settings, int code, SipStack stack) {
        this.settings = settings;
        this.code = code;
        this.stack = stack;
        setName("BackgroundTask" + code);
        setDaemon(true);
        start();
    }

    @Override
    public final void run() {
        try {
            SipAccount phone = stack != null ? stack.phone : settings == null ? null : settings.browserState;
            switch (code) {
                case 9:
                    settings.workerStarted = true;
                    settings.checkNetwork();
                    break;
                case 46:
                    if (phone != null && phone.autoCall.length() > 0) {
                        phone.waitFor(10000);
                        phone.dial(-1, phone.autoCall);
                    }
                    break;
                case 10:
                case 11:
                    if (phone != null) {
                        phone.stop(0);
                    }
                    break;
                case 12:
                case 13:
                    if (phone != null) {
                        phone.stop(1);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            if (settings != null) {
                settings.logError(2, "task " + code, e);
            }
        }
    }
}
