/*
 * Holds TLS material for two uses. The constructor builds a supervisor coroutine scope on the IO
 * dispatcher, then loads the bundled airdrop.bks store, builds key managers from it and finally an
 * SSLContext that trusts the same store. It does this in that scope or on the calling thread, and
 * the three steps must run in that order. createSslContext separately builds a fresh context from
 * connect.p12 in the app's files directory, restoring the file from assets when it is missing,
 * empty or unreadable. When that certificate is absent or near expiry, it schedules
 * renewCertificate in the scope, and the renewing flag allows only one renewal at a time.
 */
package unnamed;

import android.util.Log;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class SslContextHolder {
    /**
     * Bundled store set by loadBundledKeyStore; it stays null until a load succeeds.
     */
    public Object keyStore;
    /**
     * Key manager factory over keyStore, set by initKeyManagers; initTrustManagers does nothing
     * while it is null.
     */
    public Object keyManagerFactory;
    /**
     * Context built by initTrustManagers; it stays null if any earlier step failed or has not
     * finished.
     */
    public Object sslContext;
    /**
     * Scope on Dispatchers.IO with a SupervisorJob, so a failing launched task does not cancel the
     * others.
     */
    public Object scope;
    /**
     * AtomicBoolean that is true while a renewal runs. The compare-and-set in createSslContext and
     * the finally block in renewCertificate keep at most one renewal in flight.
     */
    public Object renewing;

    /**
     * With loadSslContext true the steps run asynchronously, so sslContext may still be null when
     * the constructor returns.
     */
    public SslContextHolder(boolean loadSslContext) {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        Job job = SupervisorKt.SupervisorJob(null);
        dispatcher.getClass();
        this.scope = CoroutineScopeKt.CoroutineScope(dispatcher.plus(job));
        if (loadSslContext) {
            // The same three steps as below, off the calling thread.
            BuildersKt.launch((kotlinx.coroutines.CoroutineScope) this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                this.loadBundledKeyStore();
                this.initKeyManagers();
                this.initTrustManagers();
                return Unit.INSTANCE;
            });
        } else {
            this.loadBundledKeyStore();
            this.initKeyManagers();
            this.initTrustManagers();
        }

        this.renewing = new AtomicBoolean(false);
    }

    /**
     * Leaves every field null, including scope and renewing, which createSslContext dereferences
     * once renewal is due.
     */
    public SslContextHolder() {
    }

    /**
     * Copies the bundled connect.p12 asset over file in 8192-byte chunks and closes both streams
     * on success or failure. Every error, including a missing asset, is logged and swallowed, so
     * the file can be left partial or absent.
     */
    public static void copyCertificateFromAssets(DocumentsApplication application, File file) {
        InputStream inputStream;
        try {
            inputStream = application.getAssets().open("connect.p12");
        } catch (Exception e) {
            ExceptionLogKt.logException(e, false);
            return;
        }

        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                } catch (Throwable copyError) {
                    // closeFinally closes the stream while keeping copyError as the primary
                    // exception, the try-with-resources pattern written out by hand.
                    CloseableKt.closeFinally(fileOutputStream, copyError);
                    throw copyError;
                }
                fileOutputStream.close();
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(inputStream, writeError);
                throw writeError;
            }
            inputStream.close();
        } catch (Exception e) {
            ExceptionLogKt.logException(e, false);
        }
    }

    /**
     * Builds a TLS context from connect.p12. It makes sure the file exists and loads it as PKCS12,
     * retrying once after restoring it from assets. It checks the "connect" certificate's expiry,
     * then combines key managers from the store with PermissiveTrustManager, preferring the
     * Conscrypt provider. If both loads fail, the store stays uninitialised and getCertificate
     * throws KeyStoreException.
     */
    public SSLContext createSslContext() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        String password = "KEYSTORE_PASSWORD";
        String alias = "connect";
        DocumentsApplication application = DocumentsApplication.Companion.getInstance();
        File certificateFile = new File(application.getFilesDir(), alias + ".p12");
        // A zero-length file counts as missing, so an interrupted earlier copy is replaced before
        // loading.
        if (!certificateFile.exists() || certificateFile.length() == 0L) {
            copyCertificateFromAssets(application, certificateFile);
        }

        KeyStore pkcs12Store = KeyStore.getInstance("PKCS12");

        // The label lets a successful first load jump past the restore-and-retry block.
        label101:
        {
            try {
                FileInputStream inputStream = new FileInputStream(certificateFile);

                try {
                    char[] charArray = password.toCharArray();
                    charArray.getClass();
                    // The same password opens the store here and recovers its keys in
                    // keyManagers.init further down.
                    pkcs12Store.load((InputStream) inputStream, charArray);
                } catch (Throwable loadError) {
                    // Rethrowing inside a try only routes loadError to the closing code:
                    // closeFinally closes the stream with loadError kept primary, and the error
                    // then reaches the outer catch.
                    try {
                        throw loadError;
                    } catch (Throwable rethrown) {
                        CloseableKt.closeFinally(inputStream, loadError);
                        throw rethrown;
                    }
                }

                inputStream.close();
                break label101;
            } catch (Exception e) {
                // The stored copy is unreadable: restore it from the assets and try once more.
                ExceptionLogKt.logException(e, false);
                copyCertificateFromAssets(application, certificateFile);

                try {
                    FileInputStream retryStream = new FileInputStream(certificateFile);

                    try {
                        char[] charArray = password.toCharArray();
                        charArray.getClass();
                        pkcs12Store.load(retryStream, charArray);
                    } catch (Throwable loadError) {
                        try {
                            throw loadError;
                        } catch (Throwable rethrown) {
                            CloseableKt.closeFinally(retryStream, loadError);
                            throw rethrown;
                        }
                    }

                    retryStream.close();
                } catch (Exception retryError) {
                    // A second failure is only logged, and execution continues with the store
                    // unloaded.
                    ExceptionLogKt.logException(retryError, false);
                }
            }
        }

        // An entry that is missing under "connect" or is not an X509Certificate counts as null and
        // makes renewal due.
        Certificate certificate = pkcs12Store.getCertificate(alias);
        X509Certificate x509Certificate;
        if (certificate instanceof X509Certificate) {
            x509Certificate = (X509Certificate) certificate;
        } else {
            x509Certificate = null;
        }

        // Renew when the certificate is missing or expires within 15 days.
        if ((x509Certificate == null || x509Certificate.getNotAfter().getTime() - System.currentTimeMillis() <= 1296000000L) && ((AtomicBoolean) this.renewing).compareAndSet(false, true)) {
            final X509Certificate current = x509Certificate;
            // Renewal runs in the background, so this call still builds its context from the
            // certificate loaded above.
            BuildersKt.launch((kotlinx.coroutines.CoroutineScope) this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                renewCertificate(application, current, password);
                return Unit.INSTANCE;
            });
        }

        String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(algorithm);
        char[] passwordChars = password.toCharArray();
        passwordChars.getClass();
        keyManagers.init(pkcs12Store, passwordChars);

        SSLContext context;
        try {
            // If the Conscrypt provider cannot be created or used, the platform's default TLS
            // provider is used; catching Throwable also covers missing Conscrypt classes at
            // runtime.
            context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        } catch (Throwable e) {
            ExceptionLogKt.logException(e, false);
            context = SSLContext.getInstance("TLS");
        }

        TrustManager[] trustManagers = new TrustManager[]{(TrustManager) (new PermissiveTrustManager())};
        // Passing null as the SecureRandom lets the provider pick its default source of
        // randomness.
        context.init(keyManagers.getKeyManagers(), trustManagers, null);
        return context;
    }

    /**
     * Tries to fetch a newer PKCS12 client certificate and install it as connect.p12 in the app's
     * files directory (the renewal task MultiTaskLambda's case 1 runs, in plain form). current is
     * the certificate in use and may be null. A download is kept only when it loads with the
     * password createSslContext reads connect.p12 with, holds a valid "connect" certificate and
     * expires later than current. The renewing flag is always cleared on exit.
     */
    public void renewCertificate(DocumentsApplication application, X509Certificate current, String password) {
        try {
            // Candidate URLs are tried in turn until one yields a certificate that passes the
            // checks below.
            for (String url : new String[]{"https://cert.service.example/api/cert/connect.p12"}) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15_000);
                    connection.setReadTimeout(15_000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", "AnExplorer");
                    // A non-200 response moves on to the next URL before any temp file is written.
                    if (connection.getResponseCode() != 200) {
                        continue;
                    }
                    // The download goes to a .tmp file first, so the live connect.p12 is replaced
                    // only after the checks pass.
                    File file = new File(application.getFilesDir(), "connect.p12.tmp");
                    try (InputStream inputStream = connection.getInputStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                    }
                    KeyStore keyStore = KeyStore.getInstance("PKCS12");
                    try (FileInputStream keyStoreStream = new FileInputStream(file)) {
                        keyStore.load(keyStoreStream, password.toCharArray());
                    }
                    Certificate certificate = keyStore.getCertificate("connect");
                    X509Certificate x509Certificate = certificate instanceof X509Certificate ? (X509Certificate) certificate : null;
                    boolean valid = false;
                    if (x509Certificate != null) {
                        try {
                            // checkValidity throws when the certificate is expired or not yet
                            // valid, which leaves valid false.
                            x509Certificate.checkValidity();
                            valid = true;
                        } catch (Exception unused) {
                        }
                    }
                    boolean isNewer = current == null
                            || (x509Certificate != null && x509Certificate.getNotAfter().after(current.getNotAfter()));
                    if (valid && isNewer) {
                        // renameTo reports failure by returning false rather than throwing; the
                        // loop ends either way.
                        if (file.renameTo(new File(application.getFilesDir(), "connect.p12"))) {
                            Log.d("CertificateManager", "Auto-renewed cert successfully (valid until " + x509Certificate.getNotAfter() + ")");
                        }
                        break;
                    }
                    // A rejected download is deleted before the next URL is tried.
                    file.delete();
                } catch (Throwable e) {
                    // Errors for one URL are logged and the loop continues; this includes a load
                    // failure when the download does not open with the password.
                    ExceptionLogKt.logException(e, false);
                }
            }
        } finally {
            ((AtomicBoolean) this.renewing).set(false);
        }
    }

    /**
     * Loads airdrop.bks from assets with an empty password into keyStore; on any failure keyStore
     * keeps its previous value and the error is logged.
     */
    public void loadBundledKeyStore() {
        try {
            InputStream inputStream = DocumentsApplication.Companion.getInstance().getAssets().open("airdrop.bks");
            inputStream.getClass();
            // The bundled store is Android's Bouncy Castle keystore type (the asset is a .bks).
            KeyStore bundledStore = KeyStore.getInstance("BKS");
            char[] emptyPassword = new char[0];
            bundledStore.load(inputStream, emptyPassword);
            this.keyStore = bundledStore;
        } catch (Exception e) {
            ExceptionLogKt.logException(e, false);
        }
    }

    /**
     * Builds a KeyManagerFactory over keyStore, loading the store first if needed; the store's
     * private keys must open with the empty password that factory.init passes.
     */
    public void initKeyManagers() {
        try {
            if (this.keyStore == null) {
                this.loadBundledKeyStore();
            }

            KeyStore bundledStore = (KeyStore) this.keyStore;
            if (bundledStore != null) {
                String algorithm = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory factory = KeyManagerFactory.getInstance(algorithm);
                this.keyManagerFactory = factory;
                if (factory != null) {
                    char[] emptyPassword = new char[0];
                    factory.init(bundledStore, emptyPassword);
                }
            }
        } catch (Exception e) {
            ExceptionLogKt.logException(e, false);
        }
    }

    /**
     * Returns early unless initKeyManagers has set keyManagerFactory. Otherwise it initialises
     * trust managers from keyStore, combines them with the key managers in a new TLS context and
     * stores that context in sslContext.
     */
    public void initTrustManagers() {
        try {
            KeyManagerFactory factory = (KeyManagerFactory) this.keyManagerFactory;
            if (factory == null) {
                return;
            }

            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            String protocol = "TLS";
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            if (this.keyStore == null) {
                this.loadBundledKeyStore();
            }

            trustManagerFactory.init((KeyStore) this.keyStore);
            SSLContext context = SSLContext.getInstance(protocol);
            // Peers are trusted when they present the bundled store's certificate
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            context.init(factory.getKeyManagers(), trustManagers, null);
            this.sslContext = context;
        } catch (Exception e) {
            ExceptionLogKt.logException(e, false);
        }
    }
}
