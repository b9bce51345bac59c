package app.belvalio;

public final class ShutdownHookThread extends Thread {
    public BrowserState browserState;

    public ShutdownHookThread(BrowserState browserState) {
        super();
        this.browserState = browserState;
    }

    public void run() {
        try {
            AppSettings.markThread("ShutDownHook");
            setName("ShutDownHook");
            BrowserState browserState = this.browserState;
            if (browserState.shutdownLevel < 8) {
                browserState.shutdownLevel = 8;
            }
            BrowserState.shutdownState = 2;
            browserState.stop(1);
        } catch (Throwable th) {
        }
    }
}
