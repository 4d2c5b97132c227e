package PriroRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.Test;

public class ClientTest {

    @Test
    public void emptyCredentialsAreRefusedAndLogged() throws Exception {
        assertRefused(null, "secret", PriroRioError.EMPTY_CLIENT_ID);
        assertRefused("id", "", PriroRioError.EMPTY_CLIENT_SECRET);

        String log = new String(Files.readAllBytes(Paths.get("target/PriroRio_" + LocalDate.now() + ".log")), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("(2001) \"client_id\""));
        assertTrue(log, log.contains("(2002) \"client_secrect\""));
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
