/*
 * Builds a GET request for the Location header of a response, or returns null when that header is
 * absent.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class RedirectRequestFactory implements RedirectRequestCreator {

  @Override
  public HttpRequestBase createRedirectRequest(HttpResponse response) {
    if (!response.containsHeader("Location")) {
      return null;
    }
    String location = response.getFirstHeader("Location").getValue();

    HttpGet req = new HttpGet(location);
    // Only the first Set-Cookie value is sent back, as the Cookie header.
    if (response.containsHeader("Set-Cookie")) {
      req.addHeader("Cookie", response.getFirstHeader("Set-Cookie").getValue());
    }
    return req;
  }
}
