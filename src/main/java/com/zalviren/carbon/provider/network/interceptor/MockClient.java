/*
 * Answers OkHttp requests whose encoded path contains a fixed fragment with a bundled asset file
 * as a 200 response, so the network is never called for them. All other requests continue down the
 * chain unchanged.
 */
package com.zalviren.carbon.provider.network.interceptor;

import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.provider.utils.FileUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockClient implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String responseString;

        String url = request.url().encodedPath();
        // Only the encoded path is tested, as a substring, so the host and query string play no
        // part and escaped characters must match in escaped form.
        if (url.contains("some_path")) {
            responseString = "continue_signup_json_api_response.json";
        } else {
            // A null asset name makes the emptiness check below fall through to the real network
            // call.
            responseString = null;
        }

        if (TextUtilsFrame.isNotEmpty(responseString)) {
            // Read string content from given
            // file and send as response body.
            String response1 = FileUtils.readAsset(FrameApp.getInstance(), responseString);
            // The asset text fills both the status message and the body.
            return new Response.Builder()
                    .code(200)
                    .message(response1)
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .body(
                            ResponseBody.create(response1.getBytes(), MediaType.parse("application/vnd.api+json")))
                    .addHeader("content-type", "application/vnd.api+json")
                    .build();
        } else
            return chain.proceed(request);
    }
}
