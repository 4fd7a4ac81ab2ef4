// Backend stand-in (test-only): Mine area.
package com.cynelin.cosmetology.server;

final class MineArea extends Area {
    MineArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }
}
