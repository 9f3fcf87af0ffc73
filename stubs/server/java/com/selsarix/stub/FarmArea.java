package com.selsarix.stub;

/** Endpoints of issue 8. */
public class FarmArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
