/* Stand-in for the base-net library's RequestHandler: passes each finished request on to its listener. */
package com.base.net;

public class RequestHandler {

    public interface OnCompleteListener {
        /** name: the request's address; response: null when the request failed. */
        void onComplete(String name, ResponseData response);
    }

    private final OnCompleteListener listener;

    public RequestHandler(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void onComplete(String name, ResponseData response) {
        if (listener != null) {
            listener.onComplete(name, response);
        }
    }
}
