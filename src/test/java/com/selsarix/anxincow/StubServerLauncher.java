/*
 * Makes sure something listens on port 443 of the stub.ip address before tests run: if nothing
 * does, it starts StubServer as a child java process with its class path and settings from system
 * properties, logs to a file, and polls the port until it answers.
 */
package com.selsarix.anxincow;

import com.google.gson.Gson;
import com.selsarix.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the backend stand-in in its own JVM, once per test JVM, and stops it when the JVM ends. */
public final class StubServerLauncher {
    /**
     * A system property rather than a static field, so the mark holds for the whole JVM whichever
     * class loader runs this class.
     */
    private static final String STARTED = "anxincow.stub.started";

    private StubServerLauncher() {
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        try {
            // A server already listening is reused and no process is started.
            if (!listening(ip)) {
                String classPath = location(StubServer.class) + File.pathSeparator + location(Gson.class);
                Process server = new ProcessBuilder(
                        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                        "-Dstub.ip=" + ip,
                        "-Dstub.keystore=" + System.getProperty("stub.keystore", "target/server.jks"),
                        "-Dstub.data=" + System.getProperty("stub.data", "stubs/server/data.json"),
                        "-cp", classPath, StubServer.class.getName())
                        .redirectErrorStream(true)
                        .redirectOutput(new File(System.getProperty("stub.log", "target/stub-server.log")))
                        .start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                // Waits at most about 100 polls of 100 ms plus each connect timeout, then goes on
                // even if the port never opened.
                for (int i = 0; i < 100 && !listening(ip); i++) {
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("the backend stand-in did not start", e);
        }
        System.setProperty(STARTED, ip);
    }

    private static boolean listening(String ip) {
        try (Socket socket = new Socket()) {
            // Any failure within the 200 ms timeout counts as not listening.
            socket.connect(new InetSocketAddress(ip, 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String location(Class<?> cls) {
        return new File(cls.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
    }
}
