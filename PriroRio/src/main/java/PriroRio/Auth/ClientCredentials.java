/*
 * Fetches an OAuth2 access token with the client-credentials grant and uses it to call API
 * actions. getAccessToken first asks the shared AccessToken singleton for an unexpired token when
 * caching is on. Otherwise it posts the client's auth parameters to AccessToken.ACTION through
 * Curl and stores a successful reply back into AccessToken. execute fetches a token on every call,
 * then posts the API's parameters plus access_token to the API's action and returns the parsed
 * reply.
 */
package PriroRio.Auth;

import PriroRio.Api.ApiInterface;
import PriroRio.Client;
import PriroRio.Constant;
import PriroRio.Http.Curl;
import PriroRio.Http.Request;
import PriroRio.PriroRioError;
import PriroRio.PriroRioException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCredentials {

    public static final String GRANT_TYPE = "client_credentials";

    private Client client;

    private Curl curl;

    public ClientCredentials(Client client) {
        this.client = client;
        this.curl = new Curl();
    }

    public String getAccessToken() throws IOException, PriroRioException {

        AccessToken oAccessToken = AccessToken.getInstance();

        String sAccessToken = oAccessToken.getAccessToken();

        // With caching off, a new token is requested on every call, even while the singleton still
        // holds a valid one.
        if (Constant.getInstance().isCache() && sAccessToken != null) {
            return sAccessToken;
        }

        // Tạo mới một request
        Request oRequest = new Request();
        oRequest.setParams(this.client.getAuth());
        oRequest.addParam("grant_type", GRANT_TYPE);

        //set đường dẫn tới api
        oRequest.setAction(AccessToken.ACTION);

        // thực thi lệnh gọi
        JSONObject jsonResponse = this.curl.execute(oRequest);
        try {
            // nếu có trường error, ghi nhận lỗi
            Integer errorCode = jsonResponse.optInt("error", PriroRioError.CURL_ERROR);
            // get("error") is evaluated before optString runs, so a reply without an "error" key
            // throws JSONException here and takes the success branch below.
            PriroRioError.setError(errorCode, jsonResponse.optString("error_description", jsonResponse.get("error").toString()));

            return null;

        } catch (JSONException ex) {
            // nếu không đọc được trường error, xem như lấy access token thành công
            oAccessToken.setAccessToken(jsonResponse);

            return oAccessToken.toString();
        }
    }

    public JSONObject execute(ApiInterface api) throws IOException, PriroRioException {
        String sAccessToken = this.getAccessToken();

        if (sAccessToken == null || sAccessToken.equals("")) {
            PriroRioError.setError(PriroRioError.EXPIRED_TOKEN);
        }

        // Tạo mới một request
        Request oRequest = new Request();
        oRequest.setParams(api.toArray());
        oRequest.addParam("access_token", sAccessToken);

        //set đường dẫn tới api
        oRequest.setAction(api.getAction());

        return this.curl.execute(oRequest);
    }

}
