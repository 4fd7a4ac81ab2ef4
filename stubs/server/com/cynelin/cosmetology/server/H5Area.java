// Backend stand-in (test-only): H5 area.
package com.cynelin.cosmetology.server;

final class H5Area extends Area {
    H5Area(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }
}
