package com.selsarix.stub;

/** Endpoints of issue 5. */
public class MediaArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
