/* Part of the server stand-in (see StubServer): a JUnit rule that starts it before a test. */
package server;

import org.junit.rules.ExternalResource;

public class ServerRule extends ExternalResource {
    @Override
    protected void before() {
        StubServer.start();
    }
}
