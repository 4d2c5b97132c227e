/*
 * Sends one request as an HTTP call whose body is the request's parameters encoded as JSON, and
 * returns the reply parsed as a JSONObject. The URL, method and body come from the
 * RequestInterface, and the timeouts come from Constant. A 200 reply is read from the input
 * stream. Any other status is read from the error stream, its code and message are passed to
 * PriroRioError, and null is returned.
 */
package PriroRio.Http;

import PriroRio.Constant;
import PriroRio.PriroRioError;
import PriroRio.PriroRioException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class Curl {

    public JSONObject execute(RequestInterface request) throws MalformedURLException, IOException, PriroRioException {
        HttpURLConnection httpCon = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        httpCon.setDoOutput(true);
        // HttpURLConnection takes milliseconds, so Constant's timeout is multiplied by 1000; a
        // timeout of 30 gives 30000 ms for both connecting and reading.
        httpCon.setConnectTimeout(Constant.getInstance().getTimeout() * 1000);
        httpCon.setReadTimeout(Constant.getInstance().getTimeout() * 1000);

        httpCon.setRequestProperty(
                "Content-Type", "application/json");
        httpCon.setRequestMethod(request.getMethod());

        // request truyền vào dưới dạng json, khi gửi bằng outputstream phải convert thành chuỗi
        OutputStreamWriter wr = new OutputStreamWriter(httpCon.getOutputStream(), "utf-8");
        wr.write(request.parseJson().toString());
        wr.flush();
     

        StringBuilder sb = new StringBuilder();
        // Reading the status completes the request. Only HTTP 200 counts as success, so a 201 or
        // 204 reply goes to the error branch.
        int HttpResult = httpCon.getResponseCode();

        if (HttpResult == HttpURLConnection.HTTP_OK) {

            try (BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "utf-8"))) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }

            }

            return new JSONObject(sb.toString());

        } else {
            // nếu có lỗi, đọc nội dung lỗi từ error stream
            if (httpCon.getErrorStream() == null) {
                PriroRioError.setError(PriroRioError.CURL_ERROR);
            }
            try (BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getErrorStream(), "utf-8"))) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            }

            JSONObject result = new JSONObject(sb.toString());

            if (result.has("error")) {
                // A numeric "error" is the code, any other gives CURL_ERROR; without
                // "error_description" the "error" text is the message.
                PriroRioError.setError(result.optInt("error", PriroRioError.CURL_ERROR), result.optString("error_description", result.get("error").toString()));
            } else {
                // An error body without an "error" key still records the generic CURL_ERROR.
                PriroRioError.setError(PriroRioError.CURL_ERROR);
            }

            return null;
        }
    }
}
