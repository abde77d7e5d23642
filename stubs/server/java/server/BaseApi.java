/*
 * Part of the server stand-in (see StubServer): the endpoints of com.talmetra.ui and
 * com.talmetra.xueban, answered from data/base: idioms (ChengYuServlet), the zoo
 * (AnimalServlet), guoxue books (GxServlet), the daily essay (Ext365Servlet), an English chapter
 * by id and cp (/s/e), the chat robot, and the outside music service's song search and play data.
 */
package server;

import static server.StubServer.array;
import static server.StubServer.filter;
import static server.StubServer.num;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class BaseApi {

    private BaseApi() {
    }

    static void register() {
        StubServer.route(null, "/s/ChengYuServlet", BaseApi::chengyu);
        StubServer.route(null, "/ilesson-data-manager/AnimalServlet", BaseApi::animal);
        StubServer.route(null, "/study-data-manager/AnimalServlet", BaseApi::animal);
        StubServer.route(null, "/ilesson-data-manager/GxServlet", BaseApi::gx);
        StubServer.route(null, "/ilesson-data-manager/Ext365Servlet", BaseApi::ext365);
        StubServer.route(null, "/s/e", BaseApi::enChapter);
        StubServer.route(null, "/study-bear/RobotServlet", BaseApi::robot);
        StubServer.route("songsearch.kugou.com", "/song_search_v2", BaseApi::songSearch);
        StubServer.route("www.kugou.com", "/yy/index.php", BaseApi::songData);
    }

    /**
     * type=content: the idiom said (none when it is not one); type=list_content: count idioms
     * (10 by default) at random; type=list: up to count idioms that go on from start (begin with its
     * last character), errorCode 2 when start itself is not an idiom.
     */
    private static StubServer.Reply chengyu(StubServer.Request r) throws Exception {
        List<JsonObject> all = filter(array("base/chengyu.json"), c -> true);
        String type = String.valueOf(r.param("type"));
        int count = num(r.param("count"), 10);
        int code = 0;
        List<JsonObject> out;
        if ("content".equals(type)) {
            out = filter(array("base/chengyu.json"), c -> str(c, "content").equals(r.param("content")));
        } else if ("list_content".equals(type)) {
            Collections.shuffle(all);
            out = all.subList(0, Math.min(count, all.size()));
        } else if ("list".equals(type)) {
            String start = String.valueOf(r.param("start")).trim();
            if (filter(array("base/chengyu.json"), c -> str(c, "content").equals(start)).isEmpty()) {
                code = 2;
            }
            String last = start.isEmpty() ? "" : start.substring(start.length() - 1);
            out = filter(array("base/chengyu.json"), c -> !last.isEmpty() && str(c, "content").startsWith(last));
            out = out.subList(0, Math.min(count, out.size()));
        } else {
            return list(1, new ArrayList<>());
        }
        return list(code, out);
    }

    /**
     * type=all: every animal's name; type=hall&arg=i: the animals of hall i; type=name&arg=n: one
     * entry per voice of the animal n (errorCode 1 when there is no such animal).
     */
    private static StubServer.Reply animal(StubServer.Request r) throws Exception {
        String type = String.valueOf(r.param("type"));
        String arg = r.param("arg");
        JsonArray animals = array("base/animals.json");
        if ("name".equals(type)) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : filter(animals, a -> str(a, "name").equals(arg))) {
                for (JsonElement v : a.getAsJsonArray("voices")) {
                    JsonObject e = v.getAsJsonObject().deepCopy();
                    e.add("name", a.get("name"));
                    e.add("intro", a.get("intro"));
                    e.add("image", a.get("image"));
                    out.add(e);
                }
            }
            return list(out.isEmpty() ? 1 : 0, out);
        }
        List<JsonObject> names = new ArrayList<>();
        for (JsonObject a : filter(animals, a -> "all".equals(type)
                || "hall".equals(type) && String.valueOf(a.get("hall").getAsInt()).equals(arg))) {
            JsonObject n = new JsonObject();
            n.add("name", a.get("name"));
            names.add(n);
        }
        JsonObject out = listObject(0, names);
        out.addProperty("errorInfoString", "加载成功");
        return StubServer.Reply.json(out.toString());
    }

    /** type=book: the books; type=menu&id: the chapters of book id. */
    private static StubServer.Reply gx(StubServer.Request r) throws Exception {
        JsonObject gx = JsonParser.parseString(StubServer.read("base/gx.json")).getAsJsonObject();
        if ("book".equals(r.param("type"))) {
            return list(0, filter(gx.getAsJsonArray("books"), b -> true));
        }
        if ("menu".equals(r.param("type"))) {
            int id = num(r.param("id"), -1);
            return list(0, filter(gx.getAsJsonArray("menus"), m -> m.get("book").getAsInt() == id));
        }
        return list(1, new ArrayList<>());
    }

    /** The essay of number index; without index, the newest one (errorCode 1 for an unknown index). */
    private static StubServer.Reply ext365(StubServer.Request r) throws Exception {
        List<JsonObject> all = filter(array("base/ext365.json"), e -> true);
        JsonObject pick = null;
        for (JsonObject e : all) {
            int index = e.get("index").getAsInt();
            if (r.param("index") == null ? pick == null || index > pick.get("index").getAsInt()
                    : index == num(r.param("index"), -1)) {
                pick = e;
            }
        }
        return pick == null ? list(1, new ArrayList<>()) : list(0, Collections.singletonList(pick));
    }

    /** The English chapter cp of book id (errorCode 1 when there is none). */
    private static StubServer.Reply enChapter(StubServer.Request r) throws Exception {
        List<JsonObject> found = filter(array("base/en_chapters.json"),
                c -> str(c, "id").equals(r.param("id")) && str(c, "cp").equals(r.param("cp")));
        if (found.isEmpty()) {
            return StubServer.Reply.json("{\"errorCode\":1}");
        }
        JsonObject c = found.get(0).deepCopy();
        c.addProperty("errorCode", 0);
        return StubServer.Reply.json(c.toString());
    }

    /** The robot's answer to info: the answer of the first keyword that info holds, or its default. */
    private static StubServer.Reply robot(StubServer.Request r) throws Exception {
        JsonObject answers = JsonParser.parseString(StubServer.read("base/robot.json")).getAsJsonObject();
        String info = String.valueOf(r.param("info"));
        String text = answers.get("").getAsString();
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            if (!e.getKey().isEmpty() && info.contains(e.getKey())) {
                text = e.getValue().getAsString();
                break;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("text", text);
        return StubServer.Reply.json(out.toString());
    }

    /** The songs whose name or singer holds keyword (marked with <em>), pagesize per page. */
    private static StubServer.Reply songSearch(StubServer.Request r) throws Exception {
        String key = String.valueOf(r.param("keyword")).trim();
        int size = num(r.param("pagesize"), 20);
        int page = num(r.param("page"), 1);
        JsonArray lists = new JsonArray();
        List<JsonObject> found = filter(array("base/songs.json"),
                s -> !key.isEmpty() && (str(s, "song").contains(key) || str(s, "singer").contains(key)));
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            JsonObject s = found.get(i);
            JsonObject o = new JsonObject();
            o.add("FileHash", s.get("hash"));
            o.addProperty("SongName", str(s, "song").replace(key, "<em>" + key + "</em>"));
            o.addProperty("SingerName", str(s, "singer").replace(key, "<em>" + key + "</em>"));
            o.add("Duration", s.get("duration"));
            lists.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("lists", lists);
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.add("data", data);
        return StubServer.Reply.json(out.toString());
    }

    /** r=play/getdata&hash: the song's name, play_url and lyrics; status 0 for an unknown hash. */
    private static StubServer.Reply songData(StubServer.Request r) throws Exception {
        if (!"play/getdata".equals(r.param("r"))) {
            return StubServer.Reply.status(404);
        }
        List<JsonObject> found = filter(array("base/songs.json"), s -> str(s, "hash").equalsIgnoreCase(
                String.valueOf(r.param("hash"))));
        if (found.isEmpty()) {
            return StubServer.Reply.json("{\"status\":0,\"err_code\":20010}");
        }
        JsonObject s = found.get(0);
        JsonObject data = new JsonObject();
        data.add("hash", s.get("hash"));
        data.add("song_name", s.get("song"));
        data.addProperty("audio_name", str(s, "singer") + " - " + str(s, "song"));
        data.addProperty("timelength", s.get("duration").getAsInt() * 1000);
        data.add("lyrics", s.get("lyrics"));
        data.addProperty("play_url", "http://d.studybear.example/iphone/res/XB/songs/" + str(s, "hash") + ".mp3");
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.add("data", data);
        return StubServer.Reply.json(out.toString());
    }

    private static StubServer.Reply list(int code, List<JsonObject> datas) {
        return StubServer.Reply.json(listObject(code, datas).toString());
    }

    private static JsonObject listObject(int code, List<JsonObject> datas) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        JsonArray array = new JsonArray();
        datas.forEach(array::add);
        out.add("datas", array);
        return out;
    }
}
