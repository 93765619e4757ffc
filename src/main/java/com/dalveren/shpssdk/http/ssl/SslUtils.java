/*
 * Builds TLS contexts, socket factories and pinned certificate checks. createSslContext loads one
 * keystore file twice, once with the key password for the KeyManagerFactory and once with the
 * trust password for the TrustManagerFactory, then combines them into an SSLContext. An instance's
 * init builds a context whose only trust manager is HostPinTrustManager over a
 * subject-to-fingerprint map, wrapped in TlsSocketFactory. getSocketFactory returns that factory,
 * or a class-wide wrapper of the platform default factory when none was set. HostPinTrustManager
 * checks the leaf certificate against the pins and defers to the platform trust manager when no
 * pin holds a fingerprint.
 */
package com.dalveren.shpssdk.http.ssl;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.CryptoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslUtils
{
    /**
     * These names are decoded once by HexXorCodec, when the class initializes.
     */
    public static final String KEY_ALGORITHM = HexXorCodec.decrypt("253E38253233283E212226242A25333D333622", "vvwuwvwvu");
    public static final String KEYSTORE_TYPE = HexXorCodec.decrypt("3D3E26", "wuuvwuwuu");
    public static final String SSL_PROTOCOL = HexXorCodec.decrypt("213B25", "uwvvwvuwu");
    public static final String TRUST_ALGORITHM = HexXorCodec.decrypt("2F5843474F", "wvvwvwuwv");
    public static final String DEFAULT_ALGORITHM = HexXorCodec.decrypt("243D365A454343", "wuwwwvuuw");
    /**
     * Class-wide fallback wrapping the platform default factory, created on first use by
     * getDefaultSocketFactory.
     */
    private static SSLSocketFactory sharedSocketFactory;
    /**
     * Set by init or setSocketFactory; while null, getSocketFactory returns the fallback instead.
     */
    private SSLSocketFactory socketFactory;
    /**
     * Both passwords must open the same file, because it serves as both key store and trust store.
     * A null password raises NullPointerException from toCharArray.
     */
    public static SSLContext createSslContext(String keyPassword, String keyStoreFilePath, String trustPassword) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(loadKeyStore(keyStoreFilePath, keyPassword), keyPassword.toCharArray());
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(loadKeyStore(keyStoreFilePath, trustPassword));
        SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // A null SecureRandom lets the provider choose its default randomness source.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }
    public static KeyStore loadKeyStore(String keyStoreFilePath, String keyStorePassword) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        // A missing path throws FileNotFoundException here; once opened, the finally block closes
        // the stream even when load fails.
        FileInputStream fis = new FileInputStream(keyStoreFilePath);
        try {
            keyStore.load(fis, keyStorePassword.toCharArray());
        } finally {
            fis.close();
        }
        return keyStore;
    }
    // Lazily wraps the platform default factory; used when no pinned factory was set up.
    private synchronized SSLSocketFactory getDefaultSocketFactory() {
        if (sharedSocketFactory == null) {
            sharedSocketFactory = new TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
        return sharedSocketFactory;
    }
    /**
     * Any failure is printed and swallowed before the assignment, so socketFactory keeps its
     * earlier value and may stay null, leaving getSocketFactory on the fallback.
     */
    public void init(HashMap<String, String> mapPins, KeyManager[] manager) {
        try {
            SSLContext context = SSLContext.getInstance(SSL_PROTOCOL);
            context.init(manager, new TrustManager[] {new HostPinTrustManager(mapPins)},new SecureRandom());
            this.socketFactory = new TlsSocketFactory(context.getSocketFactory());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public SSLSocketFactory getSocketFactory() {
        // Null means init never succeeded and no factory was supplied, so the platform-default
        // wrapper is returned.
        if (socketFactory == null) {
            return getDefaultSocketFactory();
        }
        return socketFactory;
    }
    public void setSocketFactory(SSLSocketFactory factory) {
        this.socketFactory = factory;
    }
    public static class HostPinTrustManager implements X509TrustManager {
        private List<PinEntry> pins = new ArrayList<>();
        public HostPinTrustManager(HashMap<String, String> subjectAndFingerprint) {
            // A null or empty map leaves pins empty, so checkServerTrusted finds no fingerprinted
            // pin and goes straight to the platform check.
            if ((subjectAndFingerprint != null) && (subjectAndFingerprint.size() > 0)) {
                for (Map.Entry<String, String> entry : subjectAndFingerprint.entrySet()) {
                    PinEntry pinEntry = new PinEntry();
                    pinEntry.subject = entry.getKey();
                    pinEntry.fingerprint = entry.getValue();
                    pins.add(pinEntry);
                }
            }
        }
        public class PinEntry {
            public String subject;
            public String fingerprint;
        }
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }
        // Rejects the chain when some pin carries a fingerprint and no pin matches
        // both the leaf's subject and its fingerprint; a chain not matched by a pin
        // is checked by the platform's default trust manager.
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Example: for leaf subject "CN=api.example.com, O=Demo", a pin subject "EXAMPLE.COM"
            // matches by case-insensitive substring; the fingerprint computed by
            // CryptoUtils.publicKeyHash must then equal the pin's fingerprint ignoring case for
            // success to be set.
            boolean success = false;
            boolean true_hit = false;
            // Any exception in the match, such as an empty chain, is printed; success stays false,
            // and if it happens before a fingerprinted pin is seen the platform check decides.
            try {
                String subject = chain[0].getSubjectDN().getName();
                String fingerprint = CryptoUtils.publicKeyHash(chain[0]);
                for (PinEntry pinEntry : pins) {
                    // Pins with an empty fingerprint are skipped and do not set true_hit, so they
                    // can never cause a rejection.
                    if (TextUtils.isEmpty(pinEntry.fingerprint)) {
                        continue;
                    }
                    true_hit = true;
                    if (TextUtils.isEmpty(subject) == false && TextUtils.isEmpty(pinEntry.subject) == false && subject.toLowerCase().contains(pinEntry.subject.toLowerCase())) {
                        if (TextUtils.isEmpty(fingerprint) == false && TextUtils.isEmpty(pinEntry.fingerprint) == false && TextUtils.equals(fingerprint.toLowerCase(), pinEntry.fingerprint.toLowerCase())) {
                            success = true;
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (true_hit && !success) {
                // The exception message is decoded at runtime by HexXorCodec.
                throw new CertificateException(HexXorCodec.decrypt("1F1801171B1E1155071307021304039AC9EF253E382632322A3D212226242925323F303622", "vvwvwwuuu"));
            }
            if (!success) {
                // Reached only when no pin carries a fingerprint, because a fingerprinted pin
                // without a match has already thrown above.
                platformTrustManager().checkServerTrusted(chain, authType);
            }
        }
        /**
         * Builds a new factory on each call; initializing with a null KeyStore selects the
         * platform's default trust store, and the first X509TrustManager found is returned. A
         * factory error, or no X509 manager, becomes a CertificateException.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException();
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
