// Backend stand-in (test-only): one endpoint; returns the envelope's data (JsonElement, String, Number, Boolean or null).
package com.cynelin.cosmetology.server;

public interface Handler {
    Object handle(Req r);
}
