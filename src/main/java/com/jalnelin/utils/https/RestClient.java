/*
 * Sends one JSON POST through a new DefaultHttpClient on each call and returns the body as a
 * string, built by BasicResponseHandler.
 */
package com.jalnelin.utils.https;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONStringer;

import java.io.IOException;

/**
 * Posts JSON bodies.
 */
public class RestClient {

    /**
     * Returns the response body. A status of 300 or above, or no connection, throws.
     */
    public String sendPostReq(String url, JSONStringer json) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json.toString(), "UTF-8"));
        // This request header replaces the text/plain type that the StringEntity carries, because
        // the client adds the entity's type only when the request has none.
        post.setHeader("Content-Type", "application/json");
        return new DefaultHttpClient().execute(post, new BasicResponseHandler());
    }
}
