/*
 * On shutdown, raises the account's shutdownLevel to at least 8, sets the shared shutdownState to
 * 2 and stops the account with argument 1. Any throwable is swallowed.
 */
package app.belvalio;

public final class ShutdownHookThread extends Thread {
    public SipAccount browserState;

    public ShutdownHookThread(SipAccount browserState) {
        super();
        this.browserState = browserState;
    }

    public void run() {
        try {
            Settings2.markThread("ShutDownHook");
            setName("ShutDownHook");
            SipAccount browserState = this.browserState;
            if (browserState.shutdownLevel < 8) {
                browserState.shutdownLevel = 8;
            }
            SipAccount.shutdownState = 2;
            browserState.stop(1);
        } catch (Throwable th) {
        }
    }
}
