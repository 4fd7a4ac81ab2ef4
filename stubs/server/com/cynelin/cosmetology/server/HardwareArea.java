// Backend stand-in (test-only): Hardware area.
package com.cynelin.cosmetology.server;

final class HardwareArea extends Area {
    HardwareArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }
}
