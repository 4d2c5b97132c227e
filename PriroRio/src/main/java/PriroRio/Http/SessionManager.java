package PriroRio.Http;

import javax.servlet.http.HttpSession;

/**
 * Holds the HttpSession that Client hands it, so AccessToken and Client read the same one.
 */
public class SessionManager {

    private static SessionManager instance = null;

    private HttpSession session;

    private SessionManager() {}

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setSession(HttpSession session) {
        this.session = session;
    }

    public HttpSession getSession() {
        return session;
    }

    public String getId() {
        return session.getId();
    }
}
