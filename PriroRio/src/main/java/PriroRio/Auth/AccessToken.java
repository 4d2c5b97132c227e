package PriroRio.Auth;

import PriroRio.Constant;
import PriroRio.Http.SessionManager;
import PriroRio.PriroRioException;
import PriroRio.Utils;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;

/**
 * Caches one OAuth token per process, loaded from and saved to the HTTP session under
 * SESSION_NAME, with expiry as an absolute time.
 */
public class AccessToken {

    public static final String ACTION = "/oauth2/token";

    /*
     * Session name cho token
     */
    private static final String SESSION_NAME = "access_token";

    /*
     * thực thể của class
     */
    private static AccessToken instance = null;

    private String access_token = "", token_type = "", scope = "", refresh_token = "";
    private Integer expired;

    /**
     * hàm khởi tạo của class, nếu không cho cache, thì sẽ không lấy đối tượng
     * session về parse
     *
     * @throws PriroRioException
     */
    private AccessToken() throws PriroRioException {
        // Zero keeps getAccessToken() returning null until a token is loaded.
        this.expired = 0;
        // The session is read only once, when the singleton is first built and only if caching is
        // on.
        if (Constant.getInstance().isCache()) {
            HttpSession session = SessionManager.getInstance().getSession();

            Object sessionData = session.getAttribute(SESSION_NAME);

            if (sessionData != null) {
                JSONObject data = new JSONObject(sessionData.toString());
                loadData(data);
            }
        }

    }

    /**
     * @return Singleton
     * @throws PriroRioException
     */
    public static synchronized AccessToken getInstance() throws PriroRioException {
        if (instance == null) {
            instance = new AccessToken();
        }

        return instance;
    }

    /**
     *
     * set đối tượng Oauth vào session
     *
     * @param data
     */
    public synchronized void setAccessToken(JSONObject data) {
        Integer expiresIn = Integer.parseInt(data.get("expires_in").toString());
        // Converts the relative lifetime into an absolute expiry 10 units early, e.g. now 1000 and
        // expires_in 3600 give 4590.
        expiresIn = Utils.getCurrentTime() + expiresIn - 10;
        // The JSON key must match the field name "expired" so loadData can set it by reflection;
        // "expires_in" has no matching field.
        data.put("expired", expiresIn);
        data.remove("expires_in");
        HttpSession session = SessionManager.getInstance().getSession();

        // The string form is parsed back into JSON by the constructor.
        session.setAttribute(SESSION_NAME, data.toString());
        loadData(data);
    }

    /**
     * chuyển chuỗi json thành đối tượng của Accesstoken
     *
     * @param data chuỗi json data do session trả về
     */
    private void loadData(JSONObject data) {
        if (data != null) {
            Iterator<String> arrKey = data.keySet().iterator();
            while (arrKey.hasNext()) {
                String key = arrKey.next();
                // Each key must name a declared field; other keys are logged at SEVERE and
                // skipped.
                this.setValue(key, data.get(key));
            }
        }
    }

    /**
     * set từng trường đối tượng, bằng giá trị của chuỗi json
     *
     * @param name
     * @param value
     */
    private void setValue(String name, Object value) {
        try {
            Field field = this.getClass().getDeclaredField(name);
            // The value's type must match the field type, e.g. Integer for expired, or the field
            // keeps its old value.
            field.set(this, value);

        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(AccessToken.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     *
     * kiểm tra tồn tại của token
     *
     * @return Access Token
     */
    public synchronized String getAccessToken() {
        // Valid only when non-empty and the expiry is strictly later than now; otherwise null.
        if (!access_token.equals("") && this.expired > Utils.getCurrentTime()) {
            return access_token;
        }

        return null;
    }

    @Override
    public String toString() {
        return this.getAccessToken();
    }
}
