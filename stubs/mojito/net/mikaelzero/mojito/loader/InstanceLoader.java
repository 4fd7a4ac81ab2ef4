// Stand-in for Mojito's InstanceLoader: providerInstance() makes one new instance (e.g. per page).
package net.mikaelzero.mojito.loader;

public interface InstanceLoader<T> {
    T providerInstance();
}
