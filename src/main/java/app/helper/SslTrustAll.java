/*
 * Builds a TLS socket factory whose trust checks go through TrustAllManager, which forwards every
 * client check, server check and issuer query to the platform default X509 trust manager.
 * createTrustAllSocketFactory gets that manager from systemTrustManager, wraps it, initializes an
 * SSLContext with the wrapper and returns the factory together with the wrapper in a
 * DelegatingHolder. Certificate rejections reach callers as the CertificateException thrown by the
 * system manager.
 */
package app.helper;

import com.symetor.asia.trade.orderstatus.DelegatingHolder;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslTrustAll {

  /**
   * Passing null key managers to init supplies no client certificate, and a null SecureRandom
   * selects the default source. The method throws if TLS is unavailable or no X509 manager exists.
   */
  public static DelegatingHolder createTrustAllSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
    SSLContext ctx = SSLContext.getInstance("TLS");
    SslTrustAll.TrustAllManager delegate = new SslTrustAll.TrustAllManager(systemTrustManager());
    ctx.init(null, new TrustManager[]{delegate}, null);

    return new DelegatingHolder(ctx.getSocketFactory(), delegate);
  }

  // Platform default trust manager backed by the system key store.
  private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
    // Initializing with a null KeyStore loads the platform's default trust store; the first
    // X509TrustManager found is returned, and KeyStoreException is thrown if none is found.
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init((KeyStore) null);
    for (TrustManager manager : factory.getTrustManagers()) {
      if (manager instanceof X509TrustManager) {
        return (X509TrustManager) manager;
      }
    }
    throw new KeyStoreException("No X509TrustManager available");
  }

  /**
   * Keeps no state besides the delegate; each method returns or throws exactly what the system
   * manager does.
   */
  public static final class TrustAllManager implements X509TrustManager {

    private final X509TrustManager systemManager;

    public TrustAllManager(X509TrustManager systemManager) {
      this.systemManager = systemManager;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
      systemManager.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
      systemManager.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
      return systemManager.getAcceptedIssuers();
    }

  }

}
