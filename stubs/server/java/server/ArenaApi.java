/*
 * Part of the server stand-in (see StubServer): the arena's endpoints (com.talmetra.arena) on
 * api.arena-host.example, answered from data/arena. Posted scores and registered users are kept
 * in memory on top of the data files.
 */
package server;

import static server.StubServer.filter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

final class ArenaApi {

    private static final String HOST = "api.arena-host.example";
    private static JsonArray scores;
    private static JsonArray users;

    private ArenaApi() {
    }

    static void register() {
        StubServer.route(HOST, "/ilesson-service/PoemServlet", ArenaApi::poem);
        StubServer.route(HOST, "/ilesson-lei/servlet/GetCDayServlet", ArenaApi::cdayQuestions);
        StubServer.route(HOST, "/ilesson-service/QuestionServlet", ArenaApi::questions);
        StubServer.route(HOST, "/ilesson-service/TopServlet", ArenaApi::top);
        StubServer.route(HOST, "/ilesson-lei/servlet/UserRegServlet", ArenaApi::userReg);
        StubServer.route(HOST, "/ilesson-lei/servlet/CheckUserRegServlet", ArenaApi::checkUserReg);
    }

    /** oprator=5: the poem with this id; otherwise today's poem (the newest) of subject id, or of all. */
    private static StubServer.Reply poem(StubServer.Request r) throws Exception {
        if (!"5".equals(r.param("oprator"))) {
            return StubServer.Reply.json("{\"back_code\":1}");
        }
        JsonObject data = (JsonObject) read("arena/poems.json");
        JsonArray poems = data.getAsJsonArray("poems");
        int id = num(r.param("id"));
        List<JsonObject> pick = filter(poems, p -> p.get("id").getAsInt() == id);
        if (pick.isEmpty()) {
            pick = filter(poems, p -> p.get("subject_id").getAsInt() == id);
        }
        if (pick.isEmpty()) {
            pick = filter(poems, p -> true);
        }
        JsonObject out = new JsonObject();
        JsonObject poem = pick.stream().max(Comparator.comparingInt(p -> p.get("id").getAsInt())).get();
        int poemId = poem.get("id").getAsInt();
        out.addProperty("back_code", 0);
        out.add("poem", poem);
        out.add("author", filter(data.getAsJsonArray("authors"),
                a -> a.get("name").equals(poem.get("author"))).get(0));
        out.add("questions", array(filter(data.getAsJsonArray("questions"),
                q -> q.get("poem_id").getAsInt() == poemId)));
        return StubServer.Reply.json(out.toString());
    }

    /** The questions of the day of a subject, keyed by the app's Question field names. */
    private static StubServer.Reply cdayQuestions(StubServer.Request r) throws Exception {
        int subject = num(r.param("subjectID"));
        JsonArray out = new JsonArray();
        for (JsonObject q : filter((JsonArray) read("arena/questions.json"),
                q -> q.get("subject").getAsInt() == subject && !q.has("grade"))) {
            JsonObject o = new JsonObject();
            o.add("id", q.get("id"));
            o.add("content", q.get("content"));
            o.add("itemA", q.get("a"));
            o.add("itemB", q.get("b"));
            o.add("itemC", q.get("c"));
            o.add("itemD", q.get("d"));
            o.add("note", q.get("note"));
            o.add("itemAnswer", q.get("answer"));
            out.add(o);
        }
        return StubServer.Reply.json(out.toString());
    }

    /** oprator=4: the questions of a subject, grade and volume; backCode 1 when there are none. */
    private static StubServer.Reply questions(StubServer.Request r) throws Exception {
        int subject = num(r.param("subject"));
        int grade = num(r.param("grade"));
        int volume = num(r.param("volumn"));
        JsonArray list = new JsonArray();
        for (JsonObject q : filter((JsonArray) read("arena/questions.json"), q -> q.has("grade")
                && q.get("subject").getAsInt() == subject && q.get("grade").getAsInt() == grade
                && q.get("volume").getAsInt() == volume)) {
            JsonObject o = new JsonObject();
            o.add("id", q.get("id"));
            o.add("content", q.get("content"));
            o.add("item_a", q.get("a"));
            o.add("item_b", q.get("b"));
            o.add("item_c", q.get("c"));
            o.add("item_d", q.get("d"));
            o.add("bak", q.get("note"));
            o.add("answer", q.get("answer"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("backCode", "4".equals(r.param("oprator")) && list.size() > 0 ? 0 : 1);
        out.add("questions", list);
        return StubServer.Reply.json(out.toString());
    }

    /** oprator=1 stores a score; oprator=2 ranks the scores of a subject, grade and volume. */
    private static synchronized StubServer.Reply top(StubServer.Request r) throws Exception {
        load();
        int subject = num(r.param("subject"));
        int grade = num(r.param("grade"));
        int volume = num(r.param("volume"));
        JsonObject out = new JsonObject();
        if ("1".equals(r.param("oprator"))) {
            JsonObject s = new JsonObject();
            s.addProperty("id", scores.size() + 1);
            s.addProperty("user_id", num(r.param("user")));
            s.addProperty("subject_id", subject);
            s.addProperty("grade_id", grade);
            s.addProperty("volume", volume);
            s.addProperty("user_score", num(r.param("score")));
            s.addProperty("user_time", Long.parseLong(r.param("time")));
            s.addProperty("time", LocalDate.now().toString());
            scores.add(s);
            out.addProperty("errorCode", 0);
            return StubServer.Reply.json(out.toString());
        }
        if (!"2".equals(r.param("oprator"))) {
            out.addProperty("backCode", 1);
            return StubServer.Reply.json(out.toString());
        }
        List<JsonObject> ranked = filter(scores, s -> s.get("subject_id").getAsInt() == subject
                && s.get("grade_id").getAsInt() == grade && s.get("volume").getAsInt() == volume);
        ranked.sort(Comparator.comparingInt((JsonObject s) -> -s.get("user_score").getAsInt())
                .thenComparingLong(s -> s.get("user_time").getAsLong()));
        JsonArray tops = new JsonArray();
        for (JsonObject s : ranked.subList(0, Math.min(num(r.param("user")), ranked.size()))) {
            JsonObject t = s.deepCopy();
            t.addProperty("index", tops.size() + 1);
            List<JsonObject> user = filter(users, u -> u.get("id").equals(s.get("user_id")));
            t.addProperty("name", user.isEmpty() ? "" : user.get(0).get("name").getAsString());
            tops.add(t);
        }
        out.addProperty("backCode", 0);
        out.add("tops", tops);
        return StubServer.Reply.json(out.toString());
    }

    /** Registers a user name under a registration code that is not taken yet. */
    private static synchronized StubServer.Reply userReg(StubServer.Request r) throws Exception {
        load();
        String name = r.param("userName");
        String code = r.param("regCode");
        boolean ok = name != null && !name.isEmpty() && code != null && !code.isEmpty()
                && filter(users, u -> u.get("regCode").getAsString().equals(code)).isEmpty();
        if (ok) {
            JsonObject u = new JsonObject();
            u.addProperty("id", users.size() + 1);
            u.addProperty("name", name);
            u.addProperty("regCode", code);
            users.add(u);
        }
        return StubServer.Reply.json("{\"errorCode\":" + (ok ? 0 : 1) + "}");
    }

    /** errorCode 0 when the registration code belongs to a user. */
    private static synchronized StubServer.Reply checkUserReg(StubServer.Request r) throws Exception {
        load();
        String code = String.valueOf(r.param("regCode"));
        boolean found = !filter(users, u -> u.get("regCode").getAsString().equals(code)).isEmpty();
        return StubServer.Reply.json("{\"errorCode\":" + (found ? 0 : 1) + "}");
    }

    private static void load() throws Exception {
        if (scores == null) {
            scores = (JsonArray) read("arena/scores.json");
            users = (JsonArray) read("arena/users.json");
        }
    }

    private static JsonElement read(String name) throws Exception {
        return JsonParser.parseString(StubServer.read(name));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
