/*
 * Package-private contract for a request: Curl builds the HTTP call from getUrl, getMethod and
 * parseJson.
 */
package PriroRio.Http;

import java.util.Map;

import org.json.JSONObject;

interface RequestInterface {

    public void setAction(String action);

    public String getUrl();

    public void setMethod(String method);

    public String getMethod();

    public String getAgent();

    public void setParams(Map<String, String> params);

    public void addParam(String key, String value);

    public Map<String, String> getParams();

    public JSONObject parseJson() ;
    
}
