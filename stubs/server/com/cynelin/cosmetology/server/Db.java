// Backend stand-in (test-only): in-memory tables of JSON rows, filled from the seed files.
package com.cynelin.cosmetology.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Db {

    /** One table: rows keyed by their int "id", kept in insertion order. */
    public static final class Table {
        public final String name;
        private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        private int nextId = 1;

        Table(String name) {
            this.name = name;
        }

        /** Stores the row; a row without "id" gets the next free one. Returns the stored row. */
        public JsonObject insert(JsonObject row) {
            int id = J.i(row, "id");
            if (id <= 0) {
                id = nextId;
                row.addProperty("id", id);
            }
            nextId = Math.max(nextId, id + 1);
            rows.put(id, row);
            return row;
        }

        public JsonObject get(int id) {
            return rows.get(id);
        }

        public JsonObject remove(int id) {
            return rows.remove(id);
        }

        public int removeIf(Predicate<JsonObject> p) {
            List<Integer> ids = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> e : rows.entrySet()) if (p.test(e.getValue())) ids.add(e.getKey());
            for (Integer id : ids) rows.remove(id);
            return ids.size();
        }

        public List<JsonObject> all() {
            return new ArrayList<>(rows.values());
        }

        public List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows.values()) if (p.test(r)) out.add(r);
            return out;
        }

        public JsonObject first(Predicate<JsonObject> p) {
            for (JsonObject r : rows.values()) if (p.test(r)) return r;
            return null;
        }

        /** Rows whose field equals the value (compared as strings). */
        public List<JsonObject> by(String field, Object value) {
            String v = String.valueOf(value);
            return where(r -> v.equals(J.str(r, field)));
        }

        public int count(Predicate<JsonObject> p) {
            return where(p).size();
        }

        public int size() {
            return rows.size();
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();

    public synchronized Table t(String name) {
        return tables.computeIfAbsent(name, Table::new);
    }

    /** Newest first by a numeric/string field (ties keep the higher id first). */
    public static List<JsonObject> newestFirst(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject r) -> J.str(r, field, ""))
                .thenComparingInt(r -> J.i(r, "id")).reversed());
        return out;
    }

    // ---------------------------------------------------------------- seed loading

    /**
     * Loads every {@code *.json} of the seed folder: each file is an object mapping a table name to
     * an array of rows. The folder is {@code stubs/server/seed} of the project, found from the
     * system property {@code standin.seed}, else by walking up from the working directory and from
     * the location of this class (target/test-classes sits inside the project).
     */
    public void loadSeeds() {
        File dir = seedDir();
        if (dir == null) throw new IllegalStateException("stubs/server/seed not found (set -Dstandin.seed=DIR)");
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            try {
                JsonObject o = J.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (!e.getValue().isJsonArray()) continue;
                    Table t = t(e.getKey());
                    for (JsonObject row : J.objects(e.getValue().getAsJsonArray())) t.insert(row.deepCopy());
                }
            } catch (IOException ex) {
                throw new IllegalStateException("cannot read seed " + f, ex);
            }
        }
    }

    static File seedDir() {
        String prop = System.getProperty("standin.seed");
        if (prop != null && new File(prop).isDirectory()) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir", ".")).getAbsoluteFile());
        try {
            starts.add(new File(Db.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: the working directory is enough
        }
        for (File s : starts) {
            for (File d = s; d != null; d = d.getParentFile()) {
                File seed = new File(d, "stubs/server/seed");
                if (seed.isDirectory()) return seed;
            }
        }
        return null;
    }
}
