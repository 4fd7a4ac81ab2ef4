// Backend stand-in (test-only): base of the per-area handler classes (routes, tables, paging).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class Area {
    protected final StandInServer srv;
    protected final Db db;

    protected Area(StandInServer srv) {
        this.srv = srv;
        this.db = srv.db();
    }

    /** Registers the area's endpoints. */
    protected abstract void routes();

    /** An endpoint that needs a logged-in caller (any HTTP method). */
    protected void on(String path, Handler h) {
        srv.route(path, h, true);
    }

    /** An endpoint open without login. */
    protected void open(String path, Handler h) {
        srv.route(path, h, false);
    }

    protected Db.Table t(String name) {
        return db.t(name);
    }

    /** The caller's own rows of a table (field userId). */
    protected List<JsonObject> mine(String table, Req r) {
        return t(table).by("userId", r.uid());
    }

    /** A row of the caller's own, or an error naming the thing. */
    protected JsonObject own(String table, int id, Req r, String what) {
        JsonObject row = t(table).get(id);
        if (row == null || (row.has("userId") && J.i(row, "userId") != r.uid())) throw new ApiError(what + "不存在");
        return row;
    }

    protected static JsonObject need(JsonObject row, String what) {
        if (row == null) throw new ApiError(what + "不存在");
        return row;
    }

    protected static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(r.deepCopy());
        return out;
    }

    /** RefreshBaseBean&lt;T&gt;: {isFirstPage, list, total, pages, currPage, pageSize, isLastPage}. */
    protected static JsonObject page(List<JsonObject> rows, Req r) {
        int p = r.page();
        int size = r.pageSize();
        List<JsonObject> slice = slice(rows, p, size);
        int pages = (rows.size() + size - 1) / size;
        return J.o("isFirstPage", p == 1, "isLastPage", p >= pages, "list", J.arr(copies(slice)),
                "total", rows.size(), "pages", pages, "currPage", p, "pageNum", p, "pageSize", size);
    }

    /** RefreshBaseBean2&lt;T&gt;: {current, records, total, size, pages}. */
    protected static JsonObject page2(List<JsonObject> rows, Req r) {
        int p = r.page();
        int size = r.pageSize();
        int pages = (rows.size() + size - 1) / size;
        return J.o("current", p, "records", J.arr(copies(slice(rows, p, size))), "total", rows.size(),
                "size", size, "pages", pages);
    }

    protected static List<JsonObject> slice(List<JsonObject> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return new ArrayList<>(rows.subList(from, to));
    }

    protected static String now() {
        return StandInServer.formatTime(System.currentTimeMillis());
    }

    protected static String today() {
        return now().substring(0, 10);
    }
}
