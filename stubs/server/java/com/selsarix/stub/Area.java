package com.selsarix.stub;

/** One area of the app's backend: it registers the endpoints that area's screens call. */
public interface Area {
    void register(StubServer server);
}
