/*
 * Runs the back end end to end. start applies schema.sql to a MariaDB test database on localhost,
 * starts the gateway stub with its defaults on port 8090, and serves src/main/webapp from an
 * in-process Jetty on a free port. Each test goes through call, which stores the HTTP status in a
 * field for the asserts that follow, then checks the JSON answer and, where rows are written, the
 * database. Tests that touch the database also compare MariaDB's connection count before and
 * after, so a connection the servlet leaves open fails the test.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import PriroRio.Auth.AccessToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GatewayStub;

public class BackendTest {

    private static final String JDBC_URL = "jdbc:mariadb://localhost:3306/test?user=root";

    private static Server jetty;
    private static String base;

    private int status;

    @BeforeClass
    public static void start() throws Exception {
        try (Connection con = DriverManager.getConnection(JDBC_URL); Statement st = con.createStatement()) {
            // Splitting on every semicolon assumes schema.sql has none inside a statement; the
            // blank check drops the empty piece after the last one.
            for (String sql : Files.readString(Paths.get("src/main/resources/schema.sql")).split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
        // main returns once the stub is listening, and nothing stops it, so it lives until the JVM
        // exits.
        GatewayStub.main(new String[0]);
        // Port 0 picks a free port, read back from the first connector to build base.
        jetty = new Server(0);
        jetty.setHandler(new WebAppContext("src/main/webapp", "/"));
        jetty.start();
        base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
    }

    @Test
    public void moReplyIsSentAndStored() throws Exception {
        // connections() counts its own probe connection, and so does the later check, so both
        // counts include one probe.
        int connections = connections();
        JSONObject answer = new JSONObject(call("POST", "/mo",
                "MOId=42&Telco=viettel&ServiceNum=8077&Phone=0912345678&Syntax=ABC&Message=" + URLEncoder.encode("xin chào", StandardCharsets.UTF_8)));
        assertEquals(200, status);
        try (Connection con = DriverManager.getConnection(JDBC_URL); Statement st = con.createStatement();
                ResultSet row = st.executeQuery("SELECT * FROM send_result WHERE Id = " + answer.getInt("Id"))) {
            assertTrue(row.next());
            assertEquals(42, row.getInt("MOId"));
            assertEquals("xin chào", row.getString("Message"));
            assertEquals(1, row.getInt("IsSend"));
            assertEquals(answer.getInt("MTActiveId"), row.getInt("MTActiveId"));
            // The stub builds ServiceNumGroup from the first digit, an x and the digits from the
            // third on, so 8077 becomes 8 + x + 77.
            assertEquals("8x77", row.getString("ServiceNumGroup"));
            // 1 is the partner id the stub uses when started without arguments.
            assertEquals(1, row.getInt("PartnerId"));
            assertFalse(row.getString("ReceiveTime").isEmpty());
        }
        assertConnectionsBackTo(connections);
    }

    @Test
    public void brandnameAndOtpCarryTheDecodedMessage() throws Exception {
        for (String route : new String[]{"/brandname", "/brandname-otp"}) {
            // The stub refuses a Message that isn't Base64, and the space here is outside that
            // alphabet, so a 200 echoing the decoded text shows the client encoded it.
            JSONObject answer = new JSONObject(call("POST", route, "BrandName=Shop&Phone=0912345678&Message=" + URLEncoder.encode("mã 1234", StandardCharsets.UTF_8)));
            assertEquals(route, 200, status);
            assertEquals(route, "mã 1234", answer.getString("Message"));
        }
    }

    @Test
    public void samplePhoneIsAddedAndListed() throws Exception {
        int connections = connections();
        assertEquals("1", call("POST", "/phone", ""));
        JSONArray phones = new JSONArray(call("GET", "/phone", null));
        boolean listed = false;
        for (Object phone : phones) {
            // similar compares content regardless of key order; every row is scanned because the
            // table may hold rows from earlier runs.
            listed |= new JSONObject().put("Phone", "123456789").put("Telco", "vina").similar(phone);
        }
        assertTrue(phones.toString(), listed);
        assertConnectionsBackTo(connections);
    }

    @Test
    public void gatewayRefusalReachesTheCallerAsBadRequest() throws Exception {
        JSONObject answer = new JSONObject(call("POST", "/brandname", "BrandName=Shop&Phone=&Message=hi"));
        assertEquals(400, status);
        // The stub's code for an empty phone must reach the caller unchanged.
        assertEquals(GatewayStub.EMPTY_PHONE, answer.getInt("error"));
    }

    @Test
    public void tokenIsReusedWhileValid() throws Exception {
        call("POST", "/brandname", "BrandName=Shop&Phone=0912345678&Message=one");
        String token = AccessToken.getInstance().getAccessToken();
        // The stub makes a new random token for each grant, so an unchanged value means the second
        // call asked for no new grant.
        call("POST", "/brandname", "BrandName=Shop&Phone=0912345678&Message=two");
        assertEquals(200, status);
        assertEquals(token, AccessToken.getInstance().getAccessToken());
    }

    /**
     * Waits up to half a second for MariaDB to drop the connections closed so far.
     */
    private static void assertConnectionsBackTo(int expected) throws Exception {
        for (int i = 0; i < 10 && connections() > expected; i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, connections());
    }

    private static int connections() throws Exception {
        try (Connection con = DriverManager.getConnection(JDBC_URL); Statement st = con.createStatement();
                ResultSet row = st.executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
            row.next();
            // Column 2 holds the value of Threads_connected.
            return row.getInt(2);
        }
    }

    private String call(String method, String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        con.setRequestMethod(method);
        if (form != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = con.getResponseCode();
        // For statuses of 400 and up getInputStream throws, so the body is read from the error
        // stream instead.
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
