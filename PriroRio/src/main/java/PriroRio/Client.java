/*
 * Holds the gateway credentials and requested scopes and turns them into the authentication
 * parameter map. Both constructors run init, which rejects a null or empty id or secret by
 * throwing through PriroRioError. Only after both checks pass does init hand the servlet request's
 * session to the SessionManager singleton. getAuth later reads that manager's id as session_id.
 */
package PriroRio;

import PriroRio.Http.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Client {

    private String clientID = "";
    private String clientSecret = "";
    private ArrayList<String> scopes;

    public Client(HttpServletRequest request, String clientID, String clientSecret, ArrayList<String> scopes) throws PriroRioException {
        this.init(request, clientID, clientSecret);
        this.scopes = scopes;
    }

    public Client(HttpServletRequest request, String clientID, String clientSecret) throws PriroRioException {
        this.init(request, clientID, clientSecret);
        this.scopes = new ArrayList<>();
    }

    /**
     * The id is checked first, so when both id and secret are empty the thrown code is
     * EMPTY_CLIENT_ID.
     */
    private void init(HttpServletRequest request, String clientID, String clientSecret) throws PriroRioException {
        this.clientID = clientID;
        if (this.clientID == null || this.clientID.equals("")) {
            PriroRioError.setError(PriroRioError.EMPTY_CLIENT_ID);
        }
        this.clientSecret = clientSecret;
        if (this.clientSecret == null || this.clientSecret.equals("")) {
            PriroRioError.setError(PriroRioError.EMPTY_CLIENT_SECRET);
        }
        SessionManager.getInstance().setSession(request.getSession());
    }

    public String getClientID() {
        return clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Scopes are joined with single spaces, e.g. [read, write] gives "read write", and an empty
     * list gives "".
     */
    public String getScopes() {
        return Utils.implode(scopes, " ");
    }

    public Map<String, String> getAuth() {
        Map<String, String> arrAuth = new HashMap<>();
        arrAuth.put("client_id", this.getClientID());
        arrAuth.put("client_secret", this.getClientSecret());
        arrAuth.put("scope", this.getScopes());
        arrAuth.put("session_id", SessionManager.getInstance().getId());
        return arrAuth;
    }
}
