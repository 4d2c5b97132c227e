/*
 * Turns error codes into thrown PriroRioException instances, since every setError overload throws.
 * Only the single-argument form looks its message up in the static table that init fills. The
 * other two forms take the caller's text.
 */
package PriroRio;

import java.util.HashMap;
import java.util.Map;

public class PriroRioError {

    public final static Integer EMPTY_CLIENT_ID = 2001;
    public final static Integer EMPTY_CLIENT_SECRET = 2002;
    public final static Integer EXPIRED_TOKEN = 2003;
    public final static Integer CURL_ERROR = 2004;

    static private Map<Integer, String> errorMessage = new HashMap<>();
    static private Boolean isInit = false;

    /**
     * A code absent from the table gives the exception a null message.
     */
    static public void setError(Integer code) throws PriroRioException {
        init();
        throw new PriroRioException(getMessage(code), code);
    }

    static public void setError(String message, Integer code) throws PriroRioException {
        throw new PriroRioException(message, code);
    }

    static public void setError(Integer code, String message) throws PriroRioException {
        throw new PriroRioException(message, code);
    }

    /**
     * The four codes map to fixed texts, and putting the same keys again just overwrites them.
     */
    private static void init() {
        if (isInit) return;
        errorMessage.put(EMPTY_CLIENT_ID, "\"client_id\" bắt buộc và không được trống.");
        errorMessage.put(EMPTY_CLIENT_SECRET, "\"client_secrect\" bắt buộc và không được trống.");
        errorMessage.put(EXPIRED_TOKEN, "\"access_token\" has been expired.");
        errorMessage.put(CURL_ERROR, "Connect timeout.");
    }

    private static String getMessage(Integer code) {
        return errorMessage.get(code);
    }

}
