package com.selsarix.stub;

/** Endpoints of issue 10. */
public class SellArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
