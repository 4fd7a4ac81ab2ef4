// Stand-in for Mojito's InstanceLoader (R8 name f.f): a() makes one new instance (e.g. per page).
package net.mikaelzero.mojito.f;

public interface f_2<T> {
    T a();
}
