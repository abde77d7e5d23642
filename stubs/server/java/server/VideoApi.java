/*
 * Part of the server stand-in (see StubServer): the endpoints of the video screens, answered from data/video:
 * the course videos (VideoServlet, filtered by grade, subject, publisher, lesson, term and words of
 * the name), the micro-lesson books and their menus (ExtraServlet), the courseware books, menus and
 * page images (PPTServlet), the video question bank (VideoQuestionLibServlet), the composition
 * videos (ZuoWenServlet), and the downloads: zips of the textbook folders of data/ilesson.
 */
package server;

import static server.StubServer.array;
import static server.StubServer.filter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class VideoApi {

    private VideoApi() {
    }

    static void register() {
        StubServer.route(null, "/bang/VideoServlet", VideoApi::videos);
        for (String p : new String[] {"/data-manager/", "/ilesson-data-manager/", "/edu-data-manager/"}) {
            StubServer.route(null, p + "ExtraServlet", VideoApi::extra);
            StubServer.route(null, p + "PPTServlet", VideoApi::ppt);
        }
        StubServer.route(null, "/ilesson-data-manager/VideoQuestionLibServlet", VideoApi::questions);
        StubServer.route(null, "/app-service/ZuoWenServlet", r -> StubServer.Reply.json(StubServer.read("video/zuowen.json")));
        // a book folder of data/ilesson, named as its book's book_url in textbook/books.json, or its voices as a listening folder
        for (String book : new String[] {"zh", "zh21", "en", "math"}) {
            StubServer.route(null, "/download/" + book + ".zip", r -> zip(book, book));
        }
        StubServer.route(null, "/download/listen.zip", r -> zip("zh/voice", "课文朗读"));
    }

    /** grd, sbj, pb, cp and ud restrict the list unless empty or -1; key must be in the name. */
    private static StubServer.Reply videos(StubServer.Request r) throws Exception {
        String key = str(r.param("key"));
        return list(filter(array("video/videos.json"), v -> same(v, "grade", r.param("grd")) && same(v, "subject", r.param("sbj"))
                && same(v, "publish", r.param("pb")) && same(v, "cp", r.param("cp")) && same(v, "up_down", r.param("ud"))
                && str(v, "name").contains(key)));
    }

    /** type=video: level=book the books, level=menu the courses of book id. */
    private static StubServer.Reply extra(StubServer.Request r) throws Exception {
        JsonObject data = object("video/extra.json");
        if ("book".equals(r.param("level"))) {
            return list(filter(data.getAsJsonArray("books"), b -> true));
        }
        return list(filter(data.getAsJsonArray("menus"), m -> str(m, "book").equals(r.param("id"))));
    }

    /** tp=book the books, tp=menu the pages of book bid, tp=image the images of page pid. */
    private static StubServer.Reply ppt(StubServer.Request r) throws Exception {
        JsonObject data = object("video/ppt.json");
        switch (str(r.param("tp"))) {
            case "book":
                return list(filter(data.getAsJsonArray("books"), b -> true));
            case "menu":
                return list(filter(data.getAsJsonArray("menus"), m -> str(m, "bid").equals(r.param("bid"))));
            case "image":
                List<JsonObject> found = filter(data.getAsJsonArray("images"), i -> str(i, "pid").equals(r.param("pid")));
                return found.isEmpty() ? error() : StubServer.Reply.json(found.get(0).toString());
            default:
                return error();
        }
    }

    /** No bid: the books; bid: the units of that book; bid and mid: the videos of unit mid. */
    private static StubServer.Reply questions(StubServer.Request r) throws Exception {
        JsonObject data = object("video/questions.json");
        String bid = r.param("bid");
        String mid = r.param("mid");
        if (bid == null) {
            return list(filter(data.getAsJsonArray("books"), b -> true));
        }
        List<JsonObject> found = mid == null
                ? filter(data.getAsJsonArray("menus"), m -> str(m, "bid").equals(bid))
                : filter(data.getAsJsonArray("courses"), c -> str(c, "bid").equals(bid) && str(c, "mid").equals(mid));
        if (found.isEmpty()) {
            return error();
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("datas", found.get(0).get("datas"));
        return StubServer.Reply.json(out.toString());
    }

    /** The folder data/ilesson/<folder> as a zip whose one top folder is called top. */
    static StubServer.Reply zip(String folder, String top) throws Exception {
        return zip(StubServer.DATA.resolve("ilesson").resolve(folder), top);
    }

    /** The folder root as a zip whose one top folder is called top. */
    static StubServer.Reply zip(Path root, String top) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(top + "/" + root.relativize(f).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return new StubServer.Reply(200, "application/zip", bytes.toByteArray());
    }

    private static StubServer.Reply list(List<JsonObject> items) {
        JsonArray datas = new JsonArray();
        items.forEach(datas::add);
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("datas", datas);
        return StubServer.Reply.json(out.toString());
    }

    private static StubServer.Reply error() {
        return StubServer.Reply.json("{\"errorCode\":1}");
    }

    private static boolean same(JsonObject o, String field, String value) {
        return value == null || value.isEmpty() || "-1".equals(value) || str(o, field).equals(value);
    }

    private static JsonObject object(String name) throws Exception {
        return JsonParser.parseString(StubServer.read(name)).getAsJsonObject();
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
