// Backend stand-in (test-only): Plan area.
package com.cynelin.cosmetology.server;

final class PlanArea extends Area {
    PlanArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
    }

    static com.google.gson.JsonObject ongoingPlan(Db db, int uid) {
        return null;
    }
}
