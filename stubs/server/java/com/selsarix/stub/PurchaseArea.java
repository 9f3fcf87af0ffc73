package com.selsarix.stub;

/** Endpoints of issue 9. */
public class PurchaseArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
