package unnamed;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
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

public final class SslContextHolder {
    public Object keyStore;
    public Object keyManagerFactory;
    public Object sslContext;
    public Object scope;
    public Object renewing;

    public SslContextHolder(boolean loadSslContext) {
        DispatcherProvider dispatcherDefaults = DispatcherDefaults.DEFAULT;
        DispatcherHolder dispatcher = DispatcherHolder.INSTANCE;
        CoroutineJob job = CoroutineJobs.newJob();
        dispatcher.getClass();
        this.scope = DocumentUris.createScope(RomUtils.combine(dispatcher, job));
        if (loadSslContext) {
            DocumentsUtils.startCoroutineDefault((RenderScope) this.scope, null, null, new InitTask(this, null, (byte) 1), 3);
        } else {
            this.loadBundledKeyStore();
            this.initKeyManagers();
            this.initTrustManagers();
        }

        this.renewing = new AtomicBoolean(false);
    }

    public SslContextHolder() {
    }

    public static void copyCertificateFromAssets(DocumentsApplication application, File file) {
        InputStream inputStream;
        try {
            inputStream = application.getAssets().open("connect.p12");
        } catch (Exception e) {
            CommonUtils.logException(e, false);
            return;
        }

        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    StreamUtils.copy(inputStream, fileOutputStream);
                } catch (Throwable copyError) {
                    DocumentsUtils.closeSafely(fileOutputStream, copyError);
                    throw copyError;
                }
                fileOutputStream.close();
            } catch (Throwable writeError) {
                DocumentsUtils.closeSafely(inputStream, writeError);
                throw writeError;
            }
            inputStream.close();
        } catch (Exception e) {
            CommonUtils.logException(e, false);
        }
    }

    public SSLContext createSslContext() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        String password = "KEYSTORE_PASSWORD";
        String alias = "connect";
        DocumentsApplication application = DocumentsApplication.Companion.getInstance();
        File certificateFile = new File(application.getFilesDir(), alias + ".p12");
        if (!certificateFile.exists() || certificateFile.length() == 0L) {
            copyCertificateFromAssets(application, certificateFile);
        }

        KeyStore pkcs12Store = KeyStore.getInstance("PKCS12");

        label101:
        {
            try {
                FileInputStream inputStream = new FileInputStream(certificateFile);

                try {
                    char[] charArray = password.toCharArray();
                    charArray.getClass();
                    pkcs12Store.load((InputStream) inputStream, charArray);
                } catch (Throwable loadError) {
                    try {
                        throw loadError;
                    } catch (Throwable rethrown) {
                        DocumentsUtils.closeSafely(inputStream, loadError);
                        throw rethrown;
                    }
                }

                inputStream.close();
                break label101;
            } catch (Exception e) {
                // The stored copy is unreadable: restore it from the assets and try once more.
                CommonUtils.logException(e, false);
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
                            DocumentsUtils.closeSafely(retryStream, loadError);
                            throw rethrown;
                        }
                    }

                    retryStream.close();
                } catch (Exception retryError) {
                    CommonUtils.logException(retryError, false);
                }
            }
        }

        Certificate certificate = pkcs12Store.getCertificate(alias);
        X509Certificate x509Certificate;
        if (certificate instanceof X509Certificate) {
            x509Certificate = (X509Certificate) certificate;
        } else {
            x509Certificate = null;
        }

        // Renew when the certificate is missing or expires within 15 days.
        if ((x509Certificate == null || x509Certificate.getNotAfter().getTime() - System.currentTimeMillis() <= 1296000000L) && ((AtomicBoolean) this.renewing).compareAndSet(false, true)) {
            DocumentsUtils.startCoroutineDefault((RenderScope) this.scope, null, null, new MultiTaskLambda(application, this, x509Certificate, null, (byte) 1), 3);
        }

        String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(algorithm);
        char[] passwordChars = password.toCharArray();
        passwordChars.getClass();
        keyManagers.init(pkcs12Store, passwordChars);

        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        } catch (Throwable e) {
            CommonUtils.logException(e, false);
            context = SSLContext.getInstance("TLS");
        }

        TrustManager[] trustManagers = new TrustManager[]{(TrustManager) (new PermissiveTrustManager())};
        context.init(keyManagers.getKeyManagers(), trustManagers, null);
        return context;
    }

    public void loadBundledKeyStore() {
        try {
            InputStream inputStream = DocumentsApplication.Companion.getInstance().getAssets().open("airdrop.bks");
            inputStream.getClass();
            KeyStore bundledStore = KeyStore.getInstance("");
            char[] emptyPassword = new char[0];
            bundledStore.load(inputStream, emptyPassword);
            this.keyStore = bundledStore;
        } catch (Exception e) {
            CommonUtils.logException(e, false);
        }
    }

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
            CommonUtils.logException(e, false);
        }
    }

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
            TrustManager[] trustManagers = new TrustManager[]{(TrustManager) (new PermissiveTrustManager())};
            context.init(factory.getKeyManagers(), trustManagers, null);
            this.sslContext = context;
        } catch (Exception e) {
            CommonUtils.logException(e, false);
        }
    }
}
