package com.selsarix.stub;

/** Endpoints of issue 7. */
public class MarketArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
