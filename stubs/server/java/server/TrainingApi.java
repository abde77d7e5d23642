/*
 * Part of the server stand-in (see StubServer): the training area (net.talmetra). The word books'
 * menus (BookMenuServlet under its three hosts; each menu's "word" is its word list as JSON text)
 * and one word's card (myservlet?key=, a reply ending in ," for a word it does not know), the
 * listening passages (getListenDetail.do), grammar entries (getGrammerDetail.do), 国学 poems
 * (loadGuoXue.do) and the exercises of a video (loadVideoExcise.do by the video's path, whatever
 * host the parameter still carries; getExciseByBookidAndIndex.do by book and index, as a scanned
 * chapter test too), from data/training. The sentences of the sentence training come from BaseApi's
 * /s/e; pictures, voices and videos are files under data/www.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TrainingApi {

    private TrainingApi() {
    }

    static void register() {
        StubServer.route(null, "/word-service/BookMenuServlet", TrainingApi::menus);
        StubServer.route(null, "/book-service/BookMenuServlet", TrainingApi::menus);
        StubServer.route(null, "/word-service/myservlet", r -> {
            JsonObject word = find("words.json", "word", r.param("key"));
            return StubServer.Reply.text(word != null ? word.toString() : "{\"word\":\"" + r.param("key") + "\",\"");
        });
        StubServer.route(null, "/manager/listen100/getListenDetail.do", r -> found(find("listen100.json", "id", r.param("id"))));
        StubServer.route(null, "/IlessonManager/grammer/getGrammerDetail.do", r -> found(find("grammar.json", "id", r.param("id"))));
        StubServer.route(null, "/manager/guoxue/loadGuoXue.do", r -> found(find("poetry.json", "uid", r.param("uid"))));
        StubServer.route(null, "/IlessonManager/video/loadVideoExcise.do",
                r -> excise(find("video_excise.json", "parameter", path(r.param("parameter")))));
        StubServer.route(null, "/IlessonManager/video/getExciseByBookidAndIndex.do", r -> test(r.param("bookID"), r.param("index")));
    }

    /** The exercises of chapter index of book bookID (also a scanned test code's, ScannerApi's /s/s tp=16). */
    static StubServer.Reply test(String bookID, String index) throws Exception {
        for (JsonElement e : array("video_excise.json")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("bookID").getAsString().equals(bookID) && o.get("index").getAsString().equals(index)) {
                return excise(o);
            }
        }
        return excise(null);
    }

    /** {menus: [{book_id, menu_index, word}]} of the book_id; no menus for another book. */
    private static StubServer.Reply menus(StubServer.Request r) throws Exception {
        JsonObject book = find("wordbooks.json", "book_id", r.param("book_id"));
        JsonArray menus = new JsonArray();
        if (book != null) {
            for (JsonElement m : book.getAsJsonArray("menus")) {
                JsonObject menu = new JsonObject();
                menu.add("book_id", book.get("book_id"));
                menu.add("menu_index", m.getAsJsonObject().get("menu_index"));
                menu.addProperty("word", m.getAsJsonObject().get("words").toString());
                menus.add(menu);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("menus", menus);
        return StubServer.Reply.json(reply.toString());
    }

    /** The item with errorCode 0, or errorCode 1 when there is none. */
    private static StubServer.Reply found(JsonObject item) {
        JsonObject reply = item == null ? new JsonObject() : item.deepCopy();
        reply.addProperty("errorCode", item == null ? 1 : 0);
        if (item == null) {
            reply.addProperty("errorInfoString", "not found");
        }
        return StubServer.Reply.json(reply.toString());
    }

    /** {pointTitle, rows} of the video's exercises, or no rows. */
    private static StubServer.Reply excise(JsonObject item) {
        JsonObject reply = new JsonObject();
        if (item != null) {
            reply.add("pointTitle", item.get("pointTitle"));
        }
        reply.add("rows", item == null ? new JsonArray() : item.get("rows"));
        return StubServer.Reply.json(reply.toString());
    }

    /** The path of a video URL, with or without its host: http://media.example/mv/1.mp4 and /mv/1.mp4 give /mv/1.mp4. */
    private static String path(String url) {
        return url == null ? null : url.replaceFirst("^\\w+://[^/]*", "");
    }

    private static JsonArray array(String file) throws Exception {
        return StubServer.array("training/" + file);
    }

    private static JsonObject find(String file, String key, String value) throws Exception {
        for (JsonElement item : array(file)) {
            JsonElement v = item.getAsJsonObject().get(key);
            if (value != null && v != null && value.equals(v.getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
