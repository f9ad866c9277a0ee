/*
 * Fakes the fingerprint hardware on a Robolectric device: one enrolled finger, a detected sensor
 * and a secure keyguard. It also installs a JCA provider named "AndroidKeyStore" if none is
 * installed yet. The provider sends the "AndroidKeyStore" KeyStore type to Store and AES
 * KeyGenerator requests to Generator, and both share the one static KEYS map, so a key generated
 * under an alias is found by every Store instance made afterwards. enrol() has to run before code
 * asks for these services, because the provider is registered only inside it.
 */
package com.symetor.asia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The phone's fingerprint side: a sensor with one finger enrolled, a secure lock screen, and the
 * "AndroidKeyStore" (which Robolectric lacks) holding the app's AES keys in memory.
 */
final class FingerprintDevice {

    /**
     * Static so that keys outlive each KeyGenerator and KeyStore object; an entry stays until
     * engineDeleteEntry removes it under its alias.
     */
    private static final Map<String, Key> KEYS = new HashMap<>();

    private FingerprintDevice() {
    }

    /** Enrols one finger on a device (a Pixel 8) with a fingerprint sensor and a secured lock screen. */
    static ShadowFingerprintManager enrol() {
        ShadowBuild.setModel("Pixel 8");
        Context app = RuntimeEnvironment.getApplication();
        // Declares the fingerprint system feature, so feature checks made through the
        // PackageManager report it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Shadow.extract returns the ShadowFingerprintManager behind the app's real
        // FingerprintManager service, and the two setters below act on that object.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The name check makes repeated calls register the provider only once;
        // Security.addProvider appends it at the end of the provider list.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreProvider());
        }
        return sensor;
    }

    static final class KeyStoreProvider extends Provider {
        KeyStoreProvider() {
            // Callers look the provider up by this exact name, as in
            // KeyStore.getInstance("AndroidKeyStore").
            super("AndroidKeyStore", 1.0, "in-memory device key store");
            // The JCA builds these classes by reflection from the registered class names, so
            // Generator and Store must be public static classes with no-argument constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }
    }

    /** Keys made with a KeyGenParameterSpec are kept under its alias. */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted here; any other spec type fails the cast with
            // ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // The key material comes from an AES generator in another installed provider, and
                // it is always 256 bits whatever the spec asked for.
                KeyGenerator aes = KeyGenerator.getInstance("AES");
                aes.init(256);
                SecretKey key = aes.generateKey();
                // Saved under the spec's alias, so a later Store.engineGetKey(alias) returns this
                // same key object.
                KEYS.put(alias, key);
                return key;
            } catch (java.security.NoSuchAlgorithmException e) {
                // engineGenerateKey cannot throw checked exceptions, so a missing AES algorithm is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A KeyStoreSpi over KEYS that holds key entries only: the certificate queries answer null or
     * false, and entries given as bytes or certificates throw. engineLoad and engineStore do
     * nothing, so KeyStore.load(null) just marks the store ready.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The password and the certificate chain are ignored; only the key is kept.
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry in KEYS is a key, so this answers the same as engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
