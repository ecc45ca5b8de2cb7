/*
 * SpiCall preset to HTTP POST; the constructor forwards its arguments unchanged and fixes only the
 * method.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.network.HttpMethod;

public class HttpPostRequest extends SpiCall {

    public HttpPostRequest(String reportsUrl, String apiKey, RequestFactory firstAppId, String appVersionId) {
        super(reportsUrl, apiKey, firstAppId, HttpMethod.POST, appVersionId);
    }
}
