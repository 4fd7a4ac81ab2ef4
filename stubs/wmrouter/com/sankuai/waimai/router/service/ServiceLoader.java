// Stand-in for WMRouter's ServiceLoader: services registered by interface and key, created on lookup.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader {
    /** The generated class whose static init() calls every generated ServiceInit body. */
    private static final String INIT_CLASS = "com.sankuai.waimai.router.generated.ServiceLoaderInit";

    private static final Map<Class<?>, Map<String, Entry>> services = new HashMap<>();
    private static final Map<Class<?>, Object> singletons = new HashMap<>();
    private static boolean loaded;

    private static class Entry {
        final Class<?> impl;
        final boolean singleton;

        Entry(Class<?> impl, boolean singleton) {
            this.impl = impl;
            this.singleton = singleton;
        }
    }

    /** Registers impl as the implementation of iface under key. */
    public static synchronized void put(Class<?> iface, String key, Class<?> impl, boolean singleton) {
        Map<String, Entry> byKey = services.get(iface);
        if (byKey == null) {
            byKey = new LinkedHashMap<>();
            services.put(iface, byKey);
        }
        byKey.put(key, new Entry(impl, singleton));
        Debugger.info("service " + iface.getName() + " [" + key + "] -> " + impl.getName());
    }

    /** Runs the generated registrations once, at the first lookup. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            Class.forName(INIT_CLASS).getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            Debugger.error("no generated service registrations (" + INIT_CLASS + ")", e);
        } catch (ReflectiveOperationException e) {
            Debugger.error("service registrations failed", e);
        }
    }

    /** The instance registered for iface under key, or null when there is none or it can't be made. */
    public static synchronized <T> T get(Class<T> iface, String key) {
        load();
        Map<String, Entry> byKey = services.get(iface);
        Entry entry = byKey == null ? null : byKey.get(key);
        if (entry == null) {
            Debugger.error("no service " + iface.getName() + " under key " + key, null);
            return null;
        }
        return instance(iface, entry);
    }

    /** Instances of every implementation registered for iface, in registration order. */
    public static synchronized <T> List<T> all(Class<T> iface) {
        load();
        List<T> list = new ArrayList<>();
        Map<String, Entry> byKey = services.get(iface);
        if (byKey == null) return list;
        for (Entry entry : byKey.values()) {
            T service = instance(iface, entry);
            if (service != null) list.add(service);
        }
        return list;
    }

    private static <T> T instance(Class<T> iface, Entry entry) {
        Object service = entry.singleton ? singletons.get(entry.impl) : null;
        if (service == null) {
            try {
                service = create(entry.impl);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Debugger.error("can't create service " + entry.impl.getName(), e);
                return null;
            }
            if (entry.singleton) singletons.put(entry.impl, service);
        }
        if (!iface.isInstance(service)) {
            Debugger.error(entry.impl.getName() + " is not a " + iface.getName(), null);
            return null;
        }
        return iface.cast(service);
    }

    /** Every registered implementation is a class with a no-arg constructor. */
    private static Object create(Class<?> impl) throws ReflectiveOperationException {
        Constructor<?> constructor = impl.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
