/*
 * Part of the server stand-in (see StubServer): the endpoints of [routers] (the module grids, the
 * bear chat and the old launcher), answered from data/routers: the category servlet
 * (XuebanServlet: a type's list, an item by id, an idiom story by idomId), the bear's idle content
 * (AutoServlet), the launcher's banner data (BDServlet) and the outside translate service that the
 * English chat goes through. The data versions (listUpdate.json) are a file under data/www.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class RoutersApi {

    private RoutersApi() {
    }

    static void register() {
        for (String service : new String[] {"/ilesson-service", "/content-service", "/app-service"}) {
            StubServer.route(null, service + "/XuebanServlet", RoutersApi::xueban);
        }
        for (String service : new String[] {"/study-bear", "/ilesson-bear"}) {
            StubServer.route(null, service + "/AutoServlet", r -> list("errorCode", 0, data("auto.json")));
            StubServer.route(null, service + "/BDServlet", RoutersApi::bd);
        }
        StubServer.route("fanyi.youdao.com", "/appapi/translate", RoutersApi::translate);
    }

    /** type=N: the list of category N; id: the item; idomId: the idiom story (error 1 when there is none). */
    private static StubServer.Reply xueban(StubServer.Request r) throws Exception {
        JsonObject all = JsonParser.parseString(StubServer.read("routers/xueban.json")).getAsJsonObject();
        JsonElement content = null;
        if (r.param("type") != null) {
            content = all.getAsJsonObject("types").get(r.param("type"));
        } else if (r.param("id") != null) {
            content = find(all.getAsJsonArray("items"), r.param("id"));
        } else if (r.param("idomId") != null) {
            content = find(all.getAsJsonObject("types").getAsJsonArray("10"), r.param("idomId"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", content == null ? 1 : 0);
        out.add("content", content);
        return StubServer.Reply.json(out.toString());
    }

    /** The banner entries of option opt (errorCode 1 when there are none). */
    private static StubServer.Reply bd(StubServer.Request r) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : data("bd.json")) {
            if (e.getAsJsonObject().get("opt").getAsString().equals(r.param("opt"))) {
                out.add(e);
            }
        }
        return list("errorCode", out.size() == 0 ? 1 : 0, out);
    }

    /** fanyi{org, trans} for the text q that the dictionary knows; no fanyi otherwise. */
    private static StubServer.Reply translate(StubServer.Request r) throws Exception {
        JsonObject dict = JsonParser.parseString(StubServer.read("routers/translate.json")).getAsJsonObject();
        String q = String.valueOf(r.param("q")).trim();
        JsonObject out = new JsonObject();
        if (dict.has(q)) {
            JsonObject fanyi = new JsonObject();
            fanyi.addProperty("org", q);
            fanyi.add("trans", dict.get(q));
            out.add("fanyi", fanyi);
        }
        return StubServer.Reply.json(out.toString());
    }

    private static JsonElement find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static JsonArray data(String name) throws Exception {
        return JsonParser.parseString(StubServer.read("routers/" + name)).getAsJsonArray();
    }

    private static StubServer.Reply list(String codeName, int code, JsonArray datas) {
        JsonObject out = new JsonObject();
        out.addProperty(codeName, code);
        out.add("datas", datas);
        return StubServer.Reply.json(out.toString());
    }
}
