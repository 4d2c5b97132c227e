/*
 * Holds one API call, with its HTTP method, base URL, action path and string parameters, for Curl
 * to send. Callers fill in the parameters and the action before sending. getUrl and parseJson
 * build the address and the JSON body from them.
 */
package PriroRio.Http;

import PriroRio.Constant;
import PriroRio.PriroRioException;
import PriroRio.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Request implements RequestInterface{
  
    public final static String METHOD_POST = "POST", METHOD_GET = "GET";

    private String method = "", url = "", action = "";
    private Map<String, String> params;

    public Request() throws PriroRioException {
        // Defaults are POST, an empty parameter map and the base URL of Constant's endpoint.
        this.method = METHOD_POST;
        this.params = new HashMap<String, String>();
        this.url = Constant.getInstance().getEndpoint();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        // The action is appended as is, so the endpoint plus "/oauth2/token" forms the token URL;
        // with no action set, the URL is just the endpoint.
        return this.url + action;
    }

    public String getMethod() {
        return method;
    }

    public String getAgent() {
        return "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36";
    }

    public Map<String, String> getParams() {
        return params;
    }

    public JSONObject parseJson() {
        return Utils.jsonEncode(params);
        
    }

    public void setParams(Map<String, String> params) {
        // The map is kept by reference, so a later addParam writes into the caller's map.
        this.params = params;
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

    public void setMethod(String method) {
        this.method = method;
    }

}
