package com.calrovia.ble.protocol.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a flow with the bytes it writes, if the step writes prepared data (user info, UTC
 * time ...), or several packets in order.
 */
public class FlowRequest {
    public final WorkStep step;
    public byte[] data;
    public List<byte[]> packets;

    public FlowRequest(WorkStep step) {
        this.step = step;
    }

    public FlowRequest(WorkStep step, byte[] data) {
        this.step = step;
        this.data = data;
    }

    public FlowRequest(WorkStep step, List<byte[]> packets) {
        this.step = step;
        this.packets = new ArrayList<>(packets);
    }

    @Override
    public String toString() {
        return step + (data == null ? "" : "(" + data.length + " bytes)") + (packets == null ? "" : "(" + packets.size() + " packets)");
    }
}
