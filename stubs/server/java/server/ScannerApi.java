/*
 * Part of the server stand-in (see StubServer): the endpoints of com.talmetra.scanner,
 * answered from data/scanner: the Chinese scan servlet /s/s by book id, chapter (cp) and type (tp),
 * the picture-book list, and the grammar and Tang poem lists (the poems are the arena's). The
 * picture books themselves (config.xml, pages, voices), their covers and the chapters' page
 * pictures are files under data/www.
 */
package server;

import static server.StubServer.array;
import static server.StubServer.filter;
import static server.StubServer.num;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class ScannerApi {

    /** The servlets answer "1" when there is nothing for the request. */
    private static final StubServer.Reply NONE = StubServer.Reply.text("1");

    private ScannerApi() {
    }

    static void register() {
        StubServer.route(null, "/s/s", ScannerApi::zh);
        StubServer.route(null, "/ilesson-service/ReaderVoiceServlet", r ->
                "5".equals(r.param("reader_query_method")) ? StubServer.Reply.json(StubServer.read("scanner/readers.json")) : NONE);
        StubServer.route(null, "/IlessonManager/grammer/loadGrammerList.do", r -> page(r, array("scanner/grammars.json")));
        StubServer.route(null, "/IlessonManager/poem/loadPoemList.do",
                r -> page(r, JsonParser.parseString(StubServer.read("arena/poems.json")).getAsJsonObject().getAsJsonArray("poems")));
    }

    /**
     * tp 1 (8 and 17 come rewritten to 1): the chapter cp of book id; 2: that chapter's characters,
     * its "word" as plain text (Word skips the first character); 3: the book's dictation lists;
     * 4, 5, 6, 7: the book's synonym, word-building, sentence-analysis or polyphone drills (ZhData);
     * 16: the test of chapter cp (TrainingApi's exercises by book and index); 18: the fine
     * sentences of chapter cp.
     */
    private static StubServer.Reply zh(StubServer.Request r) throws Exception {
        String tp = String.valueOf(r.param("tp"));
        String id = String.valueOf(r.param("id"));
        String cp = String.valueOf(r.param("cp"));
        switch (tp) {
            case "1":
                return one(chapter(id, cp));
            case "2":
                List<JsonObject> chapter = chapter(id, cp);
                return chapter.isEmpty() ? NONE : StubServer.Reply.text(str(chapter.get(0), "word"));
            case "3":
                return one(filter(array("scanner/zh_listens.json"), c -> id.equals(str(c, "id"))));
            case "4":
            case "5":
            case "6":
            case "7":
                String type = new String[] {"similar", "figure", "analyze", "polyphone"}[Integer.parseInt(tp) - 4];
                List<JsonObject> drill = filter(array("scanner/zh_drills.json"), d -> id.equals(str(d, "id")) && type.equals(str(d, "type")));
                JsonObject out = drill.isEmpty() ? new JsonObject() : drill.get(0).deepCopy();
                out.addProperty("errorCode", drill.isEmpty() ? 1 : 0);
                return StubServer.Reply.json(out.toString());
            case "16":
                return TrainingApi.test(id, cp);
            case "18":
                List<JsonObject> found = filter(array("scanner/appreciation.json"), a -> id.equals(str(a, "id")) && cp.equals(str(a, "cp")));
                return found.isEmpty() ? NONE : StubServer.Reply.json(found.get(0).get("rows").toString());
            default:
                return NONE;
        }
    }

    private static List<JsonObject> chapter(String id, String cp) throws Exception {
        return filter(array("scanner/zh_chapters.json"), c -> id.equals(str(c, "id")) && cp.equals(str(c, "cp")));
    }

    /** Rows pageSize at a time from page pageNo (1 first), under errorCode 0. */
    private static StubServer.Reply page(StubServer.Request r, JsonArray all) {
        int size = num(r.param("pageSize"), 10);
        int from = (num(r.param("pageNo"), 1) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            rows.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("rows", rows);
        return StubServer.Reply.json(out.toString());
    }

    private static StubServer.Reply one(List<JsonObject> found) {
        return found.isEmpty() ? NONE : StubServer.Reply.json(found.get(0).toString());
    }
}
