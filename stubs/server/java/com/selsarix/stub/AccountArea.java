package com.selsarix.stub;

/** Endpoints of issue 4. */
public class AccountArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
