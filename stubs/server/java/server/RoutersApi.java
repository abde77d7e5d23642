/*
 * Part of the server stand-in (see StubServer): the endpoints of the routers (the module grids, the
 * bear chat and the old launcher), answered from data/routers: the bear's idle content
 * (AutoServlet) and the launcher's banner data (BDServlet). The categories (XuebanServlet) and the
 * outside translate service are ContentApi's; the data versions (listUpdate.json) are a file under
 * data/www.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RoutersApi {

    private RoutersApi() {
    }

    static void register() {
        for (String service : new String[] {"/study-bear", "/ilesson-bear"}) {
            StubServer.route(null, service + "/AutoServlet", r -> list("errorCode", 0, data("auto.json")));
            StubServer.route(null, service + "/BDServlet", RoutersApi::bd);
        }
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

    private static JsonArray data(String name) throws Exception {
        return StubServer.array("routers/" + name);
    }

    private static StubServer.Reply list(String codeName, int code, JsonArray datas) {
        JsonObject out = new JsonObject();
        out.addProperty(codeName, code);
        out.add("datas", datas);
        return StubServer.Reply.json(out.toString());
    }
}
