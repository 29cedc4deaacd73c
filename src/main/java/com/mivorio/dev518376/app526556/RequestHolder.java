/*
 * A mutable holder for one Glide Request; it starts null and callers replace it through the
 * setter.
 */
package com.mivorio.dev518376.app526556;

import com.bumptech.glide.request.Request;

/**
 * Holds one Glide request.
 */
public class RequestHolder {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
