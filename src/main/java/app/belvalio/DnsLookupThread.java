/*
 * Worker thread that resolves one host through the owner's dnsLookup, keeping owner.dnsThreadCount
 * one higher, changed under the owner's lock, while the lookup runs.
 */
package app.belvalio;

/**
 * Background helper thread for DNS lookups.
 */
public final class DnsLookupThread extends Thread {
    public Settings2 owner = null;
    public String host = "";

    @Override
    public final void run() {
        try {
            owner.onThreadStart("DNS");
            synchronized (owner) {
                owner.dnsThreadCount++;
            }
            try {
                owner.dnsLookup(host, false, true, -7);
            } catch (Throwable e) {
                owner.logError(2, "DNSThread", e);
            }
            // Reached after the lookup whether it returned or threw, since the inner catch takes
            // any Throwable.
            synchronized (owner) {
                owner.dnsThreadCount--;
            }
        } catch (Throwable e) {
            Settings2.logFatal("FATALCATCH: g4v43wrfcw");
        }
    }

    public DnsLookupThread(final Settings2 owner, final String host) {
        setName("DNS");
        this.owner = owner;
        this.host = host;
    }
}
