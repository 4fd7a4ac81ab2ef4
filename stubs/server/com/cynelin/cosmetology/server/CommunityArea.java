// Backend stand-in (test-only): Community area.
package com.cynelin.cosmetology.server;

final class CommunityArea extends Area {
    CommunityArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }
}
