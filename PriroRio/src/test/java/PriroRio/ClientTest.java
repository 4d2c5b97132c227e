/*
 * Checks three behaviours of the PriroRio client. Client refuses an empty ID or secret with a
 * PriroRioError code that also reaches the dated log. Constant falls back to defaults for settings
 * missing from prirorio.properties. Gateway failures surface as PriroRioException, except
 * timeouts. Constant is a static singleton, so settings clears its private instance field by
 * reflection and reloads it under a class loader that sees only a temporary properties file, and
 * forgetSettings clears it again after every test so no test inherits another's settings.
 */
package PriroRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import PriroRio.Auth.ClientCredentials;
import PriroRio.Http.Curl;
import PriroRio.Http.Request;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

public class ClientTest {

    @Test
    public void emptyCredentialsAreRefusedAndLogged() throws Exception {
        // The request argument is null here, so these cases pass only if the constructor rejects
        // the credentials before touching the request; a null ID and an empty secret both count as
        // empty.
        assertRefused(null, "secret", PriroRioError.EMPTY_CLIENT_ID);
        assertRefused("id", "", PriroRioError.EMPTY_CLIENT_SECRET);

        // LocalDate prints as yyyy-MM-dd, so the log is read from target/PriroRio_<today>.log
        // under the working directory, and a run that crosses midnight would look for the wrong
        // file.
        String log = new String(Files.readAllBytes(Paths.get("target/PriroRio_" + LocalDate.now() + ".log")), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("(2001) \"client_id\""));
        assertTrue(log, log.contains("(2002) \"client_secrect\""));
    }

    @Test
    public void missingSettingsKeepTheirDefaults() throws Exception {
        // A file that sets only enable_log shows that a partial file leaves the other keys at
        // their defaults.
        Constant constant = settings("enable_log=true\n");
        assertEquals(Integer.valueOf(15), constant.getTimeout());
        assertEquals("PriroRio.log", constant.getLogPath());
        assertEquals("https://test.gateway.example", settings(null).getEndpoint());
    }

    @Test
    public void gatewayErrorsArePriroRioExceptions() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the
        // endpoint.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Without an executor the server handles exchanges one at a time on its own thread, so the
        // slow /silent handler would hold up any request queued behind it.
        gateway.setExecutor(Executors.newCachedThreadPool());
        gateway.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The token path answers 200 with a numeric error, /text answers 401 with a string
            // error, and any other path gets an empty body.
            byte[] body = (path.equals("/oauth2/token") ? "{\"error\":1001,\"error_description\":\"bad client\"}"
                    : path.equals("/text") ? "{\"error\":\"invalid_client\"}" : "").getBytes(StandardCharsets.UTF_8);
            try {
                // Only /silent waits, three seconds, well past the connect_timeout=1 set below, so
                // the client's read runs out of time.
                Thread.sleep(path.equals("/silent") ? 3000 : 0);
            } catch (InterruptedException ex) {
            }
            // A length of -1 tells HttpServer there is no body: /empty becomes a 401 with nothing
            // to read, and /silent a 200 with nothing after its delay.
            exchange.sendResponseHeaders(path.equals("/oauth2/token") || path.equals("/silent") ? 200 : 401, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
        try {
            // The returned Constant is unused; the call matters because it leaves the singleton
            // loaded with this endpoint for the calls below.
            settings("mode=sandbox\nendpoint=http://localhost:" + gateway.getAddress().getPort() + "\nconnect_timeout=1\n");
            HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpSession.class}, (proxy, method, args) -> "session");
            // Every method of both proxies returns the session or the string "session", so
            // whichever getSession variant Client calls gets a session whose getId is "session".
            Client client = new Client((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> session), "id", "secret");
            // The token response has status 200, yet its error field must still become a
            // PriroRioException carrying 1001 from the body.
            assertEquals(Integer.valueOf(1001), assertThrows(PriroRioException.class, () -> new ClientCredentials(client).getAccessToken()).getErrorCode());
            // A 401 with a JSON error and a 401 with no body both map to CURL_ERROR, not to a
            // gateway code, while a timeout must escape unwrapped.
            assertEquals(PriroRioError.CURL_ERROR, assertThrows(PriroRioException.class, () -> new Curl().execute(request("/text"))).getErrorCode());
            assertEquals(PriroRioError.CURL_ERROR, assertThrows(PriroRioException.class, () -> new Curl().execute(request("/empty"))).getErrorCode());
            assertThrows(SocketTimeoutException.class, () -> new Curl().execute(request("/silent")));
        } finally {
            gateway.stop(0);
        }
    }

    @After
    public void forgetSettings() throws Exception {
        // Passing null as the target sets the static field, so the next getInstance loads settings
        // again.
        instance().set(null, null);
    }

    /**
     * Loads Constant afresh from the given prirorio.properties text, or from no file when null.
     */
    private static Constant settings(String properties) throws Exception {
        Path dir = Files.createTempDirectory("settings");
        if (properties != null) {
            Files.writeString(dir.resolve("prirorio.properties"), properties);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The loader has no parent, so resources found through it come only from the temp
        // directory, never from the test classpath.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{dir.toUri().toURL()}, null));
        try {
            // Clearing the singleton while the swapped loader is active makes getInstance load
            // from the temp file instead of returning an earlier instance.
            instance().set(null, null);
            return Constant.getInstance();
        } finally {
            // This runs in finally so a failed load can't leave later tests on the temp loader.
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    private static Field instance() throws Exception {
        Field instance = Constant.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    private static Request request(String action) throws Exception {
        Request request = new Request();
        request.setAction(action);
        return request;
    }

    private void assertRefused(String clientID, String clientSecret, Integer code) {
        try {
            new Client(null, clientID, clientSecret);
            fail("no PriroRioException");
        } catch (PriroRioException ex) {
            assertEquals(code, ex.getErrorCode());
        }
    }
}
