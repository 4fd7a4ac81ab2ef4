// Backend stand-in (test-only): Salon area.
package com.cynelin.cosmetology.server;

final class SalonArea extends Area {
    SalonArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }
}
