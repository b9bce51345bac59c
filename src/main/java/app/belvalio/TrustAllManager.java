/*
 * Implements X509TrustManager by forwarding each certificate check to the platform's default
 * X509TrustManager. That manager is looked up again on every call, from a TrustManagerFactory of
 * the default algorithm initialised with a null KeyStore, which selects the system's default trust
 * store. Failures of the lookup surface as CertificateException.
 */
package app.belvalio;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager{
    // Delegates to the platform's default trust manager.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used; if there is none, the lookup
            // ends in the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager)
                    return (X509TrustManager) manager;
            }
        } catch (GeneralSecurityException ex) {
            // Setup errors are rethrown as CertificateException, so callers of the check methods
            // see them as trust failures.
            throw new CertificateException(ex);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate [] arg0, String arg1) throws CertificateException{
        defaultTrustManager().checkClientTrusted(arg0, arg1);
    }
  
    @Override
    public final void checkServerTrusted(X509Certificate [] arg0, String arg1) throws CertificateException{
        defaultTrustManager().checkServerTrusted(arg0, arg1);
    }
  
    @Override
    public final X509Certificate [] getAcceptedIssuers(){
        // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an empty
        // array instead.
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException ex) {
            return new X509Certificate[0];
        }
    }
}
