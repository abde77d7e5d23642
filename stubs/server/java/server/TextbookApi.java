/*
 * Part of the server stand-in (see StubServer): the textbooks and the catalogue,
 * answered from data/textbook: the catalogue lists (BookNewServlet, all books or the word
 * books; ListenServlet; ReaderServlet) and their UpdateServlet times, a book by its scanned code
 * (BookQueryServlet), the chapter a spoken question names (MenuServlet), the chapter menus of a
 * book with the extras each has (BookMenuServlet; under /ilesson-service/ the word lists of
 * the training area's word books), a character's readings (WordServlet), a maths chapter and its videos (/s/m) and
 * exercises (loadChapterList.do), the classic readers' archives (zips of the folders of data/reader),
 * and the composition videos under another path. The online
 * books (book.json, config.xml, math.json, covers) are files under data/www/iphone/tch/.
 */
package server;

import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

final class TextbookApi {

    private TextbookApi() {
    }

    static void register() {
        for (String p : new String[] {"/ilesson-service/", "/study-service/"}) {
            StubServer.route(null, p + "BookNewServlet", r -> "14".equals(r.param("book_query_method"))
                    ? array(filter("books.json", b -> b.has("word") == "word".equals(r.param("type")))) : none());
            StubServer.route(null, p + "ListenServlet", r -> array(filter("listens.json", l -> "14".equals(r.param("listen_query_method")))));
            StubServer.route(null, p + "ReaderServlet", r -> array(filter("readers.json", b -> "5".equals(r.param("reader_query_method")))));
            StubServer.route(null, p + "UpdateServlet", r -> StubServer.Reply.json(StubServer.read("textbook/updates.json")));
        }
        // the listening sets download from two more paths
        for (String p : new String[] {"/service", "/ilesson-service"}) {
            StubServer.route(null, p + "/download/listen.zip", r -> VideoApi.zip("zh/voice", "课文朗读"));
        }
        // the classic readers (reader_url under /service): the book's text, the folder of data/reader the archive names
        for (String book : new String[] {"xiyouji", "andersen", "shuihu", "grimm"}) {
            StubServer.route(null, "/service/download/" + book + ".zip", r -> VideoApi.zip(StubServer.DATA.resolve("reader").resolve(book), book));
        }
        StubServer.route(null, "/ilesson-service/BookQueryServlet", TextbookApi::bookByCode);
        StubServer.route(null, "/ilesson-service/MenuServlet", TextbookApi::chapterAsked);
        StubServer.route(null, "/ilesson-data-manager/BookMenuServlet", TextbookApi::bookMenus);
        StubServer.route(null, "/ilesson-service/BookMenuServlet", TextbookApi::wordMenus);
        StubServer.route(null, "/study-service/WordServlet", r -> array(filter("words.json", w -> str(w, "word").equals(r.param("word")))));
        StubServer.route(null, "/s/m", TextbookApi::maths);
        StubServer.route(null, "/IlessonManager/video/loadChapterList.do", r -> {
            List<JsonObject> c = chapter(r.param("bookID"), r.param("chapterID"));
            JsonObject out = new JsonObject();
            out.addProperty("errorCode", c.isEmpty() ? 1 : 0);
            out.add("rows", c.isEmpty() ? new JsonArray() : c.get(0).get("exercises"));
            return StubServer.Reply.json(out.toString());
        });
        StubServer.route(null, "/service/ZuoWenServlet", r -> StubServer.Reply.json(StubServer.read("video/zuowen.json")));
    }

    /** The book whose code (ISBN, book_citys) is code, as the app's Resource; "1" when none. */
    private static StubServer.Reply bookByCode(StubServer.Request r) throws Exception {
        List<JsonObject> found = filter("books.json", b -> str(b, "book_citys").equals(r.param("code")));
        if (found.isEmpty()) {
            return none();
        }
        JsonObject b = found.get(0);
        JsonObject res = new JsonObject();
        res.add("id", b.get("book_id"));
        res.add("name", b.get("book_name"));
        res.add("image_url", b.get("book_image_url"));
        res.add("download_url", b.get("book_url"));
        res.add("info", b.get("book_info"));
        res.add("bak", b.get("book_bak"));
        res.add("grade", b.get("grade_id"));
        res.add("subject", b.get("subject_id"));
        res.add("isbn", b.get("book_citys"));
        return StubServer.Reply.json(res.toString());
    }

    /** The first Chinese chapter whose title the question holds: {errorCode, datas: [{book_id, index}]}. */
    private static StubServer.Reply chapterAsked(StubServer.Request r) throws Exception {
        String q = String.valueOf(r.param("question"));
        JsonArray datas = new JsonArray();
        for (JsonElement e : StubServer.array("scanner/zh_chapters.json")) {
            JsonObject c = e.getAsJsonObject();
            if (datas.size() == 0 && !str(c, "title").isEmpty() && q.contains(str(c, "title"))) {
                JsonObject m = new JsonObject();
                m.add("book_id", c.get("id"));
                m.add("index", c.get("cp"));
                datas.add(m);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", datas.size() == 0 ? 1 : 0);
        out.add("datas", datas);
        return StubServer.Reply.json(out.toString());
    }

    /** action=q: the chapter menus of book bid (only chapter mid when given), with their non-empty extras. */
    private static StubServer.Reply bookMenus(StubServer.Request r) throws Exception {
        String mid = r.param("mid");
        List<JsonObject> found = filter("menus.json", m -> "q".equals(r.param("action")) && str(m, "bookId").equals(r.param("bid"))
                && (mid == null || str(m, "menuIndex").equals(mid)));
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", found.isEmpty() ? 1 : 0);
        JsonArray datas = new JsonArray();
        found.forEach(datas::add);
        out.add("datas", datas);
        return StubServer.Reply.json(out.toString());
    }

    /** {errorCode, menus: [{menu_index, menu, word: "<its words as JSON text>"}]} of word book book_id. */
    private static StubServer.Reply wordMenus(StubServer.Request r) throws Exception {
        JsonArray menus = new JsonArray();
        for (JsonElement b : StubServer.array("training/wordbooks.json")) {
            if (str(b.getAsJsonObject(), "book_id").equals(r.param("book_id"))) {
                for (JsonElement e : b.getAsJsonObject().getAsJsonArray("menus")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject menu = new JsonObject();
                    menu.add("menu_index", m.get("menu_index"));
                    List<JsonObject> named = filter("menus.json", n -> str(n, "bookId").equals(r.param("book_id"))
                            && str(n, "menuIndex").equals(str(m, "menu_index")));
                    menu.addProperty("menu", named.isEmpty() ? "" : str(named.get(0), "name"));
                    menu.addProperty("word", m.get("words").toString());
                    menus.add(menu);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", menus.size() == 0 ? 1 : 0);
        out.add("menus", menus);
        return StubServer.Reply.json(out.toString());
    }

    /** tp=1: the maths chapter cp of book id; tp=2: its videos (errorCode 1 when there is no such chapter). */
    private static StubServer.Reply maths(StubServer.Request r) throws Exception {
        List<JsonObject> c = chapter(r.param("id"), r.param("cp"));
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", c.isEmpty() ? 1 : 0);
        if (!c.isEmpty() && "1".equals(r.param("tp"))) {
            for (String key : new String[] {"name", "target", "index", "pages"}) {
                out.add(key, c.get(0).get(key));
            }
        } else if (!c.isEmpty() && "2".equals(r.param("tp"))) {
            JsonArray datas = new JsonArray();
            for (JsonElement v : c.get(0).getAsJsonArray("videos")) {
                JsonObject o = v.getAsJsonObject().deepCopy();
                o.add("book_id", c.get(0).get("id"));
                o.add("index", c.get(0).get("cp"));
                datas.add(o);
            }
            out.add("datas", datas);
        } else {
            out.addProperty("errorCode", 1);
        }
        return StubServer.Reply.json(out.toString());
    }

    private static List<JsonObject> chapter(String id, String cp) throws Exception {
        return filter("math_chapters.json", c -> str(c, "id").equals(id) && str(c, "cp").equals(cp));
    }

    private static StubServer.Reply array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return StubServer.Reply.json(out.toString());
    }

    private static StubServer.Reply none() {
        return StubServer.Reply.text("1");
    }

    private static List<JsonObject> filter(String name, Predicate<JsonObject> keep) throws Exception {
        return StubServer.filter(StubServer.array("textbook/" + name), keep);
    }
}
