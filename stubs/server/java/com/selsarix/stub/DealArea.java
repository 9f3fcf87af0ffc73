package com.selsarix.stub;

/** Endpoints of issue 6. */
public class DealArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
