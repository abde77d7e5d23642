/*
 * Part of the server stand-in (see StubServer): the endpoints of the content screens, answered from
 * data/content: the categories and their items (XuebanServlet: ?type=N, ?id=, ?idomId=), ask
 * anything (WhyServlet), oral English (KouYuServlet), and the outside dictionary's translation
 * (fanyi.youdao.com appapi/translate) and spoken word (dict.youdao.com dictvoice).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

final class ContentApi {

    private ContentApi() {
    }

    static void register() {
        for (String p : new String[] {"/ilesson-service/", "/content-service/", "/app-service/"}) {
            StubServer.route(null, p + "XuebanServlet", ContentApi::xueban);
        }
        StubServer.route(null, "/service/WhyServlet", ContentApi::why);
        StubServer.route(null, "/service/KouYuServlet", r -> StubServer.Reply.json(StubServer.read("content/oral.json")));
        StubServer.route("fanyi.youdao.com", "/appapi/translate", ContentApi::translate);
        StubServer.route("dict.youdao.com", "/dictvoice", ContentApi::dictvoice);
    }

    /**
     * type=N: the groups of category N as {menu, beans:[{id, name}]}, or its items in full (a list
     * of ids), or its questions (type 13); id: one item; idomId: one idiom story; error 1 otherwise.
     */
    private static StubServer.Reply xueban(StubServer.Request r) throws Exception {
        JsonObject data = JsonParser.parseString(StubServer.read("content/xueban.json")).getAsJsonObject();
        JsonElement content = null;
        if (r.param("type") != null) {
            JsonElement type = data.getAsJsonObject("types").get(r.param("type").trim());
            if (type != null) {
                JsonArray out = new JsonArray();
                for (JsonElement e : type.getAsJsonArray()) {
                    if (e.isJsonPrimitive()) {
                        out.add(find(data, "items", e.getAsString()));
                    } else if (e.getAsJsonObject().has("ids")) {
                        JsonObject group = new JsonObject();
                        group.add("menu", e.getAsJsonObject().get("menu"));
                        JsonArray beans = new JsonArray();
                        for (JsonElement id : e.getAsJsonObject().getAsJsonArray("ids")) {
                            JsonObject item = find(data, "items", id.getAsString());
                            JsonObject bean = new JsonObject();
                            bean.add("id", item.get("id"));
                            bean.add("name", item.get("name"));
                            beans.add(bean);
                        }
                        group.add("beans", beans);
                        out.add(group);
                    } else {
                        out.add(e);
                    }
                }
                content = out;
            }
        } else if (r.param("id") != null) {
            content = find(data, "items", r.param("id"));
        } else if (r.param("idomId") != null) {
            content = find(data, "idoms", r.param("idomId"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", content == null ? 1 : 0);
        out.add("content", content);
        return StubServer.Reply.json(out.toString());
    }

    private static JsonObject find(JsonObject data, String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answer whose keywords the question holds most of (none when it holds none). */
    private static StubServer.Reply why(StubServer.Request r) throws Exception {
        String question = String.valueOf(r.param("question"));
        JsonObject best = null;
        int most = 0;
        for (JsonElement e : StubServer.array("content/why.json")) {
            int hits = 0;
            for (JsonElement key : e.getAsJsonObject().getAsJsonArray("keys")) {
                hits += question.contains(key.getAsString()) ? 1 : 0;
            }
            if (hits > most) {
                most = hits;
                best = e.getAsJsonObject();
            }
        }
        JsonArray datas = new JsonArray();
        if (best != null) {
            JsonObject pair = new JsonObject();
            pair.add(best.get("question").getAsString(), best.get("answer"));
            datas.add(pair);
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("datas", datas);
        return StubServer.Reply.json(out.toString());
    }

    /** q in Chinese or English from the dictionary, translated the other way; errorCode 40 when unknown. */
    private static StubServer.Reply translate(StubServer.Request r) throws Exception {
        String q = String.valueOf(r.param("q")).trim();
        JsonObject out = new JsonObject();
        for (JsonElement e : StubServer.array("content/translate.json")) {
            String zh = e.getAsJsonObject().get("zh").getAsString();
            String en = e.getAsJsonObject().get("en").getAsString();
            String trans = q.equals(zh) ? en : q.equalsIgnoreCase(en) ? zh : null;
            if (trans != null) {
                JsonObject fanyi = new JsonObject();
                fanyi.addProperty("org", q);
                fanyi.addProperty("trans", trans);
                out.addProperty("errorCode", 0);
                out.add("fanyi", fanyi);
                return StubServer.Reply.json(out.toString());
            }
        }
        out.addProperty("errorCode", 40);
        return StubServer.Reply.json(out.toString());
    }

    /** The spoken English of audio (placeholder sound), for text of the dictionary only. */
    private static StubServer.Reply dictvoice(StubServer.Request r) throws Exception {
        String audio = String.valueOf(r.param("audio")).replace('+', ' ').trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : StubServer.array("content/translate.json")) {
            if (e.getAsJsonObject().get("en").getAsString().toLowerCase(Locale.ROOT).equals(audio)) {
                // The reply body is only the three bytes "ID3" rather than speech, and words not
                // listed in data get 404, whereas the public dictvoice service returns MP3 audio
                // of the given text spoken.
                return new StubServer.Reply(200, "audio/mpeg", "ID3".getBytes("UTF-8"));
            }
        }
        return StubServer.Reply.status(404);
    }
}
