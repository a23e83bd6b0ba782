/*
 * Stand-in for the Facebook Android SDK's GraphResponse: what a stand-in GraphRequest answered,
 * readable through toString.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject graphObject;
    private final String errorMessage;

    GraphResponse(GraphRequest request, JSONObject graphObject, String errorMessage) {
        this.request = request;
        this.graphObject = graphObject;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // The response code is fixed at 200, or 400 on error, not read from an HTTP reply.
        return "{Response:  responseCode: " + (errorMessage == null ? 200 : 400)
                + ", graphObject: " + graphObject
                + ", error: " + (errorMessage == null ? "null" : "{" + errorMessage + "}")
                + ", request: " + request + "}";
    }
}
