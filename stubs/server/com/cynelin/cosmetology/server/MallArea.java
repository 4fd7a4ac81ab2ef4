// Backend stand-in (test-only): Mall area.
package com.cynelin.cosmetology.server;

final class MallArea extends Area {
    MallArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }
}
