/*
 * Holds one process-wide AsyncHttpClient that every subclass shares, set up once in a static block
 * when BaseClient is first loaded. That block applies a TLS socket factory, no Expect-Continue, 20
 * connections, a 30-second timeout and the persistent cookie store. Static initializers run in
 * text order, so client and mCookieStore exist before the block uses them, and
 * AnxincowApp.getContext() must be ready at that point. The static helpers copy cookies between
 * the store and a client-wide Cookie header, log them or clear them. Three SSLSocketFactory
 * subclasses differ: one only passes a trust store up, one adds a client key store for two-way
 * TLS, one uses platform trust plus host-name checks.
 */
package com.selsarix.anxincow.network;

import android.content.Context;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.util.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 工作内容：
 * 网络请求基类
 */
public abstract class BaseClient {
    //AsyncHttpClient 实例对象
    protected static final AsyncHttpClient client = new AsyncHttpClient() {
        // Each request runs with its own context over the shared one (cookies and settings still
        // apply): the request director keeps a request's connection in its context, so requests
        // running at once must not share one.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
    // cookie
    public final static PersistentCookieStore mCookieStore = new PersistentCookieStore(AnxincowApp.getContext());

    static {
        // Tests the same base-address literal that NetRequestUtil.getUrl prefixes, so the TLS
        // setup runs whenever that address uses https.
        if ("https://api.farm-service.example".contains("https://")) {
            SSLSocketFactory socketFactory = createSimpleSSLSocketFactory();
            // A null factory means setup threw and was only printed; the client then keeps its
            // default SSL factory.
            if (socketFactory != null) {
                client.setSSLSocketFactory(socketFactory);
            }
            // Stops requests from sending Expect: 100-continue, so bodies go out without waiting
            // for an interim server reply.
            HttpProtocolParams.setUseExpectContinue(client.getHttpClient().getParams(), false);
        }
        // Shared by all requests of the single client: at most 20 connections at once.
        client.setMaxConnections(20);
        // Milliseconds: 30 * 1000 = 30 seconds.
        client.setTimeout(30 * 1000);
        // Set-Cookie values from responses land in mCookieStore, which PersistentCookieStore keeps
        // across app restarts.
        client.setCookieStore(mCookieStore);
    }

    /**
     * 设置cookie
     */
    public static void setCookie(String cookie) {
        // A client-wide header sent with every later request, alongside cookies HttpClient adds
        // from mCookieStore for matching domains.
        client.addHeader("Cookie", cookie);
    }

    public static void setCookieStore(Cookie cookie) {
        // Sent automatically on later requests whose domain and path match the cookie.
        mCookieStore.addCookie(cookie);
    }

    public static void setCookie() {
        String cookieString = "";
        List<Cookie> cookies = mCookieStore.getCookies();
        // With an empty store this call sets nothing.
        if (!cookies.isEmpty()) {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                // The "; " separator goes only before the second and later pairs: stored a=1 and
                // b=2 give "a=1; b=2".
                cookieString += (i > 0 ? "; " : "") + cookie.getName() + "=" + cookie.getValue();
            }
            // Logs only the last cookie's name, never a value.
            Logger.logMessage("cookieString---->>> " + cookies.get(cookies.size() - 1).getName());
            client.addHeader("Cookie", cookieString);
        }
    }

    /**
     * Trust anchors come from server.bks in assets, and TwoSSLSocketFactory adds client.bks as the
     * key store. Any exception is printed and null returned; the asset stream is closed in the
     * finally block either way.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        InputStream ins = null;
        try {
            ins = AnxincowApp.getContext().getAssets().open("server.bks");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(ins, "KEYSTORE_PASSWORD".toCharArray());
            TwoSSLSocketFactory sslFactory = new TwoSSLSocketFactory(trustStore);
            return sslFactory;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static SSLSocketFactory createSimpleSSLSocketFactory() {
        SimpleSSLSocketFactory sslFactory = null;
        try {
            KeyStore trustStore = null;
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) yields an empty key store that only satisfies the superclass
            // constructor; SimpleSSLSocketFactory's own SSLContext uses the default trust managers
            // instead.
            trustStore.load(null, null);

            sslFactory = new SimpleSSLSocketFactory(trustStore);
            // createSocket runs this verifier after layering TLS, so a host-name mismatch surfaces
            // as an exception there.
            sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when any step above threw.
        return sslFactory;
    }

    /**
     * cookie 打印
     **/
    public static void printCookie() {
        List<Cookie> cookies = mCookieStore.getCookies();
        if (cookies.isEmpty()) {
            Logger.logMessage("-------Cookie NONE---------");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                // Names only; values are masked as ***.
                Logger.logMessage(cookie.getName() + " <<====>> ***");
            }
        }
    }

    /**
     * 清楚cookie
     */
    public static void clearCookies() {
        // Empties the persistent store only; a header set with setCookie stays on the client.
        mCookieStore.clear();
    }

    public static class SingleSSLSocketFactory extends SSLSocketFactory {
        private static final String KEY_PASS = "KEY_PASSWORD";

        /**
         * Declares Throwable, which is why getSocketFactory catches Throwable rather than
         * Exception.
         */
        public SingleSSLSocketFactory(KeyStore truststore) throws Throwable {
            super(truststore);
        }


        public static SSLSocketFactory getSocketFactory() {
            InputStream ins = null; // 证书流
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(ins, KEY_PASS.toCharArray());
                SingleSSLSocketFactory sslFactory = new SingleSSLSocketFactory(trustStore);
                return sslFactory;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after a caught failure.
            return null;
        }

    }

    /**
     * Two-way TLS: presents keys from client.bks and trusts the certificates of the key store
     * passed in.
     */
    public static class TwoSSLSocketFactory extends SSLSocketFactory {
        private static final String CLIENT_TRUST_MANAGER = "X509";
        private static final String CLIENT_KEY_MANAGER = "X509";
        private static final String CLIENT_KEY_KEYSTORE = "BKS";
        private static final String CLIENT_KET_PASSWORD = "KEYSTORE_PASSWORD";
        private static final String CLIENT_BKS_FILE = "client.bks";
        /**
         * Runs after super(truststore) and before the constructor body; getInstance can throw
         * NoSuchAlgorithmException, so the constructor must declare it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TwoSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(CLIENT_KEY_MANAGER);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
            KeyStore clientPublicKey = KeyStore.getInstance(CLIENT_KEY_KEYSTORE);
            InputStream ins = null;
            try {
                // A read failure here is only printed, so construction goes on with
                // clientPublicKey as it is.
                ins = AnxincowApp.getContext().getAssets().open(CLIENT_BKS_FILE);
                clientPublicKey.load(ins, CLIENT_KET_PASSWORD.toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The same password is used to open client.bks and to unlock its private keys.
            kmf.init(clientPublicKey, CLIENT_KET_PASSWORD.toCharArray());
            tmf.init(truststore);
            // Null SecureRandom lets the provider choose its default source.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Must run before layering so the address already carries the requested host.
            injectHostname(socket, host);
            // Layers TLS over the connected plain socket; autoClose decides whether closing the
            // TLS socket also closes that socket.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected TLS socket from this context; the caller connects it.
            return sslContext.getSocketFactory().createSocket();
        }

        /**
         * Writes host into the private hostName field of the socket's InetAddress by reflection;
         * any failure is swallowed and leaves the address unchanged.
         */
        private void injectHostname(Socket socket, String host) {
            try {
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 简单的证书加载器，使用系统默认的证书校验
     *
     */
    public static class SimpleSSLSocketFactory extends SSLSocketFactory {

        /**
         * Replaces the superclass's socket creation via the overrides below; initialized before
         * the constructor body runs.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SimpleSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's default trust store, so the constructor's
            // truststore only reaches the superclass.
            tmf.init((KeyStore) null);
            // No key managers, so no client certificate is presented.
            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            injectHostname(socket, host);
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // Checks host against this socket's peer certificate, starting the handshake if it
            // hasn't run, and throws on a mismatch.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected TLS socket; connection and host check happen later.
            return sslContext.getSocketFactory().createSocket();
        }

        private void injectHostname(Socket socket, String host) {
            try {
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            } catch (Exception e) {
                // Unlike TwoSSLSocketFactory, failures here are printed rather than ignored.
                e.printStackTrace();
            }
        }
    }
}
