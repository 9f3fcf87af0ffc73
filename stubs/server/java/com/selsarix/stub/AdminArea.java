package com.selsarix.stub;

/** Endpoints of issue 11 (market and slaughterhouse administration). */
public class AdminArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
