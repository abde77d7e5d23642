/*
 * Part of the server stand-in (see StubServer): the games area. The word-link game's word lists
 * (data/games/wordbooks.json, looked up by book id or download url) and the FastReaderManager
 * reader: a book's units, one unit with its exercises, a unit's exercises
 * (data/games/fastreader.json). The word voices are files under data/www/d.wordgame.example/.
 */
package server;

import static server.StubServer.array;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GamesApi {
    private static final String READER = "/FastReaderManager/";

    private GamesApi() {
    }

    static void register() {
        StubServer.route("d.wordgame.example", "/iphone/tch/en_book/menu", GamesApi::wordMenus);
        StubServer.route(null, READER + "SelectUnitListServlet", r -> {
            JsonObject book = find(array("games/fastreader.json"), "id", r.param("bookID"));
            JsonArray units = new JsonArray();
            if (book != null) {
                for (JsonElement u : book.getAsJsonArray("units")) {
                    JsonObject unit = u.getAsJsonObject().deepCopy();
                    unit.remove("excises");
                    units.add(unit);
                }
            }
            return page(book != null, units);
        });
        StubServer.route(null, READER + "SelectFastReaderByIDServlet", r -> {
            JsonObject unit = unit(r.param("id"));
            if (unit == null) {
                return StubServer.Reply.json("{\"errorCode\":1}");
            }
            JsonObject reply = unit.deepCopy();
            reply.add("exciseList", page(reply.remove("excises").getAsJsonArray()));
            reply.addProperty("errorCode", 0);
            return StubServer.Reply.json(reply.toString());
        });
        StubServer.route(null, READER + "SelectExciseListServlet", r -> {
            JsonObject unit = unit(r.param("unitID"));
            return page(unit != null, unit == null ? new JsonArray() : unit.getAsJsonArray("excises"));
        });
    }

    /** {errorCode, menus: [{word: "<the unit's words as a JSON string>"}]} of one book. */
    private static StubServer.Reply wordMenus(StubServer.Request r) throws Exception {
        JsonArray books = array("games/wordbooks.json");
        JsonObject book = r.param("book_id") != null ? find(books, "id", r.param("book_id"))
                : find(books, "download_url", r.param("download_url"));
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", book == null ? 1 : 0);
        if (book != null) {
            JsonArray menus = new JsonArray();
            for (JsonElement words : book.getAsJsonArray("menus")) {
                JsonObject menu = new JsonObject();
                menu.addProperty("word", words.toString());
                menus.add(menu);
            }
            reply.add("menus", menus);
        }
        return StubServer.Reply.json(reply.toString());
    }

    private static JsonObject unit(String id) throws Exception {
        for (JsonElement book : array("games/fastreader.json")) {
            JsonObject unit = find(book.getAsJsonObject().getAsJsonArray("units"), "id", id);
            if (unit != null) {
                return unit;
            }
        }
        return null;
    }

    private static StubServer.Reply page(boolean found, JsonArray list) {
        JsonObject reply = page(list);
        reply.addProperty("errorCode", found ? 0 : 1);
        return StubServer.Reply.json(reply.toString());
    }

    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.addProperty("errorCode", 0);
        page.add("list", list);
        return page;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(key);
            if (value != null && v != null && value.equals(v.getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
