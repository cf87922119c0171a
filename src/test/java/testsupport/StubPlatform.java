package testsupport;

import java.io.File;

import stubs.server.PlatformServer;

/**
 * The platform stand-in (stubs/server) for tests and the start command: started once per JVM on
 * 443 and 80, the ports of the SDK's own URLs. The build maps the SDK's host names to this machine
 * (-Djdk.net.hosts.file=stubs/server/hosts) and trusts the stand-in's certificate
 * (-Djavax.net.ssl.trustStore); -Dstub.keystore names its key pair.
 */
public final class StubPlatform {

    private static PlatformServer server;

    private StubPlatform() {
    }

    /** The running stand-in, started on first use. */
    public static synchronized PlatformServer get() {
        // another JVM on this machine may hold the ports for a while (a console, a parallel build): wait for them
        for (int tries = 0; server == null; tries++) {
            try {
                server = PlatformServer.start(443, 80, new File(System.getProperty("stub.keystore")),
                        "changeit".toCharArray());
            } catch (java.net.BindException e) {
                if (tries >= 900) throw new IllegalStateException("ports 443/80 stay busy", e);
                try { Thread.sleep(1000); } catch (InterruptedException ie) { throw new IllegalStateException(ie); }
            } catch (Exception e) {
                throw new IllegalStateException("platform stand-in did not start", e);
            }
        }
        return server;
    }
}
