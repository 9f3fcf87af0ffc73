package com.selsarix.stub;

/** Endpoints of issue 12. */
public class MonitorArea implements Area {
    @Override
    public void register(StubServer server) {
    }
}
