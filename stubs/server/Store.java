/*
 * Data of the server stand-in (see AppServer): the seed data of data/seed.json, held in memory as
 * Gson trees, and every call of the app's server doing its work on it. Paths "/files/…" in the data
 * are answered as "<base>/files/…".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class Store {

    static final String DATA = "stubs/server/data";
    private static final long DAY = 86400000L;
    private static final Gson GSON = new Gson();
    /** The three kinds of events: array, KEY, id key, title key, description key, owner key. */
    private static final String[][] KINDS = {{"news", "新闻", "NEWS_ID", "TITLE", "DESCRIPTION", "AUTHORID"},
            {"votes", "投票", "VOTE_ID", "NAME", "CONTENT", "USERS_ID"}, {"tasks", "招募", "TASK_ID", "NAME", "CONTENT", "USERS_ID"}};

    /** A refusal: answered as {"result":"02","msg":message}. */
    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    private final String base;
    private final JsonObject db;
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> hiddenJoins = new HashSet<>();
    private int seq = 100;

    Store(String base) throws IOException {
        this.base = base;
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA, "seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonObject t : list("tasks")) {
            for (String k : new String[]{"STARTTIME", "ENDTIME", "HENDTIME"}) {
                t.addProperty(k, fmt(now + t.get(k).getAsLong() * DAY));
            }
        }
        for (JsonObject v : list("votes")) {
            v.addProperty("ENDTIME", now + v.get("ENDTIME").getAsLong() * DAY);
        }
    }

    /** Answers one call; null when there is no such call. */
    JsonObject call(String route, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject r = ok();
        String uid = p.get("USERS_ID");
        long now = System.currentTimeMillis();
        switch (route) {
            case "user/login.json": {
                JsonObject u = find("users", "ENAME", p.get("ENAME"));
                if (u == null) throw new Refuse("用户不存在");
                if (!s(u, "PASSWORD").equals(p.get("PASSWORD"))) throw new Refuse("密码错误");
                u.addProperty("UDID", p.get("UDID"));
                r.add("user", userOut(u));
                break;
            }
            case "user/logout.json": user(uid).remove("UDID"); break;
            case "user/chPasswd.json": {
                JsonObject u = user(uid);
                String pw = p.get("PASSWORD");
                if (pw == null || pw.isEmpty()) throw new Refuse("密码不能为空");
                if (!pw.equals(p.get("CHECKPASSWORD"))) throw new Refuse("两次输入的密码不一致");
                u.addProperty("PASSWORD", pw);
                u.addProperty("STATUS", "1");
                r.add("upd", userOut(u));
                break;
            }
            case "user/info.json": r.add("upd", userOut(user(uid))); break;
            case "user/list.json": {
                user(uid);
                List<JsonObject> users = list("users");
                users.sort((a, b) -> s(a, "ENAME").compareTo(s(b, "ENAME")));
                JsonObject map = new JsonObject();
                for (JsonObject u : users) {
                    String letter = s(u, "ENAME").substring(0, 1).toUpperCase();
                    if (!map.has(letter)) map.add(letter, new JsonArray());
                    map.getAsJsonArray(letter).add(userOut(u));
                }
                r.add("pdMap", map);
                break;
            }
            case "user/center.json": r.add("SCORELIST", scores(uid)); break;
            case "user/getConstant.json": {
                user(uid);
                int unread = 0;
                for (JsonObject m : list("messages")) if (uid.equals(s(m, "MYID")) && m.get("STATUS").getAsInt() == 0) unread++;
                r.addProperty("collectCount", myCollect(uid).size());
                r.addProperty("UnreadMessageCount", unread);
                break;
            }
            case "user/listMessage.json": {
                user(uid);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject m : list("messages")) if (uid.equals(s(m, "MYID"))) mine.add(m);
                r.add("mpdList", newestFirst(mine).deepCopy());
                for (JsonObject m : mine) m.addProperty("STATUS", 1); // read now
                break;
            }
            case "user/deleteMessage.json":
                user(uid);
                for (JsonObject m : list("messages")) if (uid.equals(s(m, "MYID"))) db.getAsJsonArray("messages").remove(m);
                break;
            case "user/sendOffLineMessage.json":
                db.getAsJsonArray("messages").add(obj("MESSAGE_ID", "msg" + seq++, "MYID", s(user(p.get("USER_ID")), "USERS_ID"), "TOID", "",
                        "TYPE", "离线消息", "CONTENT", "您有一条新的聊天消息", "STATUS", 0, "CREATETIME", now, "UPDATETIME", now));
                break;
            case "user/getMyCollect.json": r.add("pdList", newestFirst(myCollect(p.get("MYID")))); break;
            case "user/myIssue.json": r.add("pdList", newestFirst(events(uid, "issue"))); break;
            case "user/myJoin.json": r.add("pdList", newestFirst(events(uid, "join"))); break;
            case "user/allEvents.json": r.add("pdList", newestFirst(events(uid, "all"))); break;
            case "user/delMyIssue.json": {
                String[] k = kind(p.get("KEY"));
                JsonObject it = need(k[0], k[2], p.get("ID"), "内容不存在");
                if (!Objects.equals(uid, s(it, k[5]))) throw new Refuse("只能删除自己发布的内容");
                db.getAsJsonArray(k[0]).remove(it);
                break;
            }
            case "user/delMyJoin.json": {
                boolean found = false;
                for (JsonObject e : events(uid, "join")) found |= s(e, "KEY").equals(p.get("KEY")) && s(e, "ID").equals(p.get("ID"));
                if (!found) throw new Refuse("记录不存在");
                hiddenJoins.add(uid + "|" + p.get("KEY") + "|" + p.get("ID"));
                break;
            }
            case "user/edit.json": {
                JsonObject u = user(uid);
                String path = upload("head/" + uid + "-" + seq++, files.get("files"));
                if (path == null) throw new Refuse("请选择头像");
                u.addProperty("HEADIMAGE", path);
                r.addProperty("headImage", path);
                break;
            }
            case "index/getNewsCategory.json": r.add("pdList", categories()); break;
            case "news/categoryList.json": r.add("ncpdList", categories()); break;
            case "index/getNewsByCategoryId.json": {
                String cat = s(need("categories", "NEWSCATEGORY_ID", p.get("NEWSCATEGORY_ID"), "分类不存在"), "NEWSCATEGORY_ID");
                int page = p.containsKey("P") ? Integer.parseInt(p.get("P")) : 1;
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject n : list("news")) if (cat.equals(s(n, "CATEGORYID"))) all.add(newsOut(n));
                JsonArray sorted = newestFirst(all), banners = new JsonArray(), items = new JsonArray();
                for (int i = 0; i < sorted.size(); i++) {
                    if (sorted.get(i).getAsJsonObject().has("BANNERIMAGES")) banners.add(sorted.get(i));
                    if (i >= (page - 1) * 10 && i < page * 10) items.add(sorted.get(i));
                }
                r.add("bannerList", banners);
                r.add("pdList", items);
                break;
            }
            case "news/addNewsB.json": {
                user(uid);
                need("categories", "NEWSCATEGORY_ID", p.get("CATEGORYID"), "分类不存在");
                if (p.get("TITLE") == null || p.get("TITLE").isEmpty()) throw new Refuse("新闻主题不能为空");
                String id = "n" + seq++;
                JsonObject n = obj("NEWS_ID", id, "CATEGORYID", p.get("CATEGORYID"), "TITLE", p.get("TITLE"), "DESCRIPTION", p.get("DESCRIPTION"),
                        "CONTENT", p.get("CONTENT"), "SOURCE", p.get("SOURCE"), "AUTHORID", uid, "CREATETIME", now);
                JsonArray images = new JsonArray();
                for (int i = 1; i <= 4; i++) {
                    String path = upload("upload/" + id + "-" + i, files.get("files" + i));
                    if (path != null) images.add(path);
                }
                n.add("imageList", images);
                db.getAsJsonArray("news").add(n);
                r.addProperty("NEWS_ID", id);
                break;
            }
            case "reply/getNewsReply.json": {
                String id = s(need("news", "NEWS_ID", p.get("NEWS_ID"), "新闻不存在"), "NEWS_ID");
                List<JsonObject> replies = new ArrayList<>();
                for (JsonObject rp : list("replies")) {
                    if (!id.equals(s(rp, "NEWS_ID"))) continue;
                    JsonObject o = rp.deepCopy(), u = find("users", "USERS_ID", s(rp, "MYID"));
                    o.addProperty("USERS_NAME", u == null ? "" : s(u, "NAME"));
                    o.addProperty("USERS_HEADIMAGE", u == null ? "" : s(u, "HEADIMAGE"));
                    replies.add(o);
                }
                replies.sort((a, b) -> Long.compare(b.get("UPDATETIME").getAsLong(), a.get("UPDATETIME").getAsLong()));
                r.add("rpdList", array(replies));
                break;
            }
            case "manual/getManualByCategoryId.json": {
                user(uid);
                String cat = p.get("MANUALCATEGORY_ID");
                if (cat == null || !db.getAsJsonObject("manualCategories").has(cat)) throw new Refuse("分类不存在");
                JsonArray books = new JsonArray();
                for (JsonObject m : list("manuals")) if (cat.equals(s(m, "MANUALCATEGORY_ID"))) books.add(book(m, uid));
                r.add("pdList", books);
                break;
            }
            case "manual/manualSearch.json": {
                user(uid);
                String name = p.get("NAME") == null ? "" : p.get("NAME").toLowerCase();
                JsonArray books = new JsonArray();
                for (JsonObject m : list("manuals")) if (s(m, "NAME").toLowerCase().contains(name)) books.add(book(m, uid));
                r.add("mpdList", books);
                break;
            }
            case "collect/addManualCollect.json": collect(p.get("MYID"), "手册", p.get("MANUAL_ID"), true); break;
            case "collect/delManualCollect.json": collect(p.get("MYID"), "手册", p.get("MANUAL_ID"), false); break;
            case "collect/addNewsCollect.json": collect(p.get("MYID"), "新闻", p.get("NEWS_ID"), true); break;
            case "collect/delNewsCollect.json": collect(p.get("MYID"), "新闻", p.get("NEWS_ID"), false); break;
            case "vote/voteDetail.json": r.add("vpd", voteOut(need("votes", "VOTE_ID", p.get("VOTE_ID"), "投票不存在"), s(user(uid), "USERS_ID"))); break;
            case "vote/poll.json": {
                user(uid);
                JsonObject vote = null;
                for (JsonObject v : list("votes")) if (member(v.getAsJsonArray("options"), "VOTEOPTIONS_ID", p.get("VOTEOPTIONS_ID")) != null) vote = v;
                if (vote == null) throw new Refuse("投票选项不存在");
                if (now >= vote.get("ENDTIME").getAsLong() || vote.get("STATUS").getAsInt() == 0) throw new Refuse("投票已结束");
                if (member(vote.getAsJsonArray("rolls"), "USERS_ID", uid) != null) throw new Refuse("您已投过票");
                JsonObject roll = obj("VOTERESULT_ID", "vr" + seq++, "VOTE_ID", s(vote, "VOTE_ID"), "VOTEOPTIONS_ID", p.get("VOTEOPTIONS_ID"), "USERS_ID", uid);
                vote.getAsJsonArray("rolls").add(roll);
                r.add("vrpd", roll.deepCopy());
                break;
            }
            case "vote/add.json": {
                user(uid);
                if (p.get("NAME") == null || p.get("NAME").isEmpty()) throw new Refuse("投票主题不能为空");
                JsonArray options = new JsonArray();
                for (int i = 1; p.containsKey("OPTION" + i); i++) options.add(obj("VOTEOPTIONS_ID", "o" + seq++, "OPTIONS", p.get("OPTION" + i)));
                if (options.size() < 2) throw new Refuse("至少需要两个投票选项");
                String id = "v" + seq++;
                db.getAsJsonArray("votes").add(obj("VOTE_ID", id, "NAME", p.get("NAME"), "CONTENT", p.get("CONTENT"), "USERS_ID", uid, "STATUS", 1,
                        "CREATETIME", now, "ENDTIME", ms(p.get("ENDTIME")), "options", options, "rolls", new JsonArray()));
                r.addProperty("VOTE_ID", id);
                break;
            }
            case "task/taskDetail.json": r.add("tpd", taskOut(task(p), s(user(uid), "USERS_ID"))); break;
            case "task/apply.json": {
                JsonObject t = task(p);
                user(uid);
                if (t.get("STATUS").getAsInt() == 0) throw new Refuse("任务已关闭");
                if (now >= ms(s(t, "HENDTIME"))) throw new Refuse("招募已结束");
                if (member(t.getAsJsonArray("applicants"), "USERS_ID", uid) != null) throw new Refuse("您已报名");
                t.getAsJsonArray("applicants").add(obj("USERS_ID", uid, "EMPLOY", false));
                break;
            }
            case "task/disapply.json": {
                JsonObject t = task(p), a = member(t.getAsJsonArray("applicants"), "USERS_ID", uid);
                if (a == null) throw new Refuse("您未报名");
                if (now >= ms(s(t, "HENDTIME"))) throw new Refuse("招募已结束");
                t.getAsJsonArray("applicants").remove(a);
                break;
            }
            case "task/employ.json": {
                JsonObject t = task(p);
                if (t.get("STATUS").getAsInt() == 0) throw new Refuse("任务已关闭");
                if (now < ms(s(t, "HENDTIME"))) throw new Refuse("招募尚未结束");
                List<JsonObject> chosen = new ArrayList<>();
                for (String id : String.valueOf(p.get("USERS_IDS")).replace("\"", "").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    JsonObject a = member(t.getAsJsonArray("applicants"), "USERS_ID", id.trim());
                    if (a == null) throw new Refuse("用户未报名该任务");
                    chosen.add(a);
                }
                for (JsonObject a : chosen) a.addProperty("EMPLOY", true);
                t.addProperty("employed", true);
                break;
            }
            case "task/grade.json": {
                JsonObject t = task(p), a = member(t.getAsJsonArray("applicants"), "USERS_ID", uid);
                if (a == null || !a.get("EMPLOY").getAsBoolean()) throw new Refuse("该用户未被确认");
                int score = Integer.parseInt(p.get("SCORE"));
                a.addProperty("SCORE", String.valueOf(score));
                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                JsonObject sc = null;
                for (JsonObject o : list("scores")) if (uid.equals(s(o, "USERS_ID")) && year.equals(s(o, "YEAR"))) sc = o;
                if (sc == null) db.getAsJsonArray("scores").add(sc = obj("SCORE_ID", "s" + seq++, "USERS_ID", uid, "YEAR", year, "VALUE", "0"));
                sc.addProperty("VALUE", String.valueOf(Integer.parseInt(s(sc, "VALUE")) + score));
                break;
            }
            case "task/close.json": {
                JsonObject t = task(p);
                if (!s(t, "USERS_ID").equals(uid)) throw new Refuse("只有发布人可以关闭任务");
                t.addProperty("STATUS", 0);
                break;
            }
            case "task/add.json": {
                user(uid);
                if (p.get("NAME") == null || p.get("NAME").isEmpty()) throw new Refuse("任务名称不能为空");
                String id = "t" + seq++;
                db.getAsJsonArray("tasks").add(obj("TASK_ID", id, "NAME", p.get("NAME"), "CONTENT", p.get("CONTENT"), "USERS_ID", uid, "STATUS", 1,
                        "STARTTIME", fmt(ms(p.get("STARTTIME"))), "ENDTIME", fmt(ms(p.get("ENDTIME"))), "HENDTIME", fmt(ms(p.get("HENDTIME"))),
                        "CREATETIME", now, "UPDATETIME", now, "employed", false, "applicants", new JsonArray()));
                r.addProperty("TASK_ID", id);
                break;
            }
            case "chat/login": {
                JsonObject u = find("users", "ENAME", p.get("username"));
                if (u == null || !s(u, "CHAT_PASSWORD").equals(p.get("password"))) throw new Refuse("用户名或密码错误");
                break;
            }
            case "chat/send": {
                JsonObject m = obj("msgId", "cm" + seq++, "from", s(need("users", "ENAME", p.get("from"), "用户不存在"), "ENAME"),
                        "to", s(need("users", "ENAME", p.get("to"), "用户不存在"), "ENAME"), "time", now,
                        "type", p.containsKey("type") ? p.get("type") : "txt", "text", p.get("text"));
                db.getAsJsonArray("chats").add(m);
                r.add("message", chatOut(m));
                break;
            }
            case "chat/conversations": {
                String me = s(need("users", "ENAME", p.get("username"), "用户不存在"), "ENAME");
                Map<String, JsonArray> talks = new LinkedHashMap<>();
                Map<String, Long> last = new HashMap<>();
                for (JsonObject m : chats(me, null)) {
                    String other = me.equals(s(m, "from")) ? s(m, "to") : s(m, "from");
                    if (!talks.containsKey(other)) talks.put(other, new JsonArray());
                    talks.get(other).add(chatOut(m));
                    last.put(other, m.get("time").getAsLong());
                }
                List<JsonObject> convs = new ArrayList<>();
                for (Map.Entry<String, JsonArray> e : talks.entrySet()) convs.add(obj("username", e.getKey(), "messages", e.getValue()));
                convs.sort((a, b) -> Long.compare(last.get(s(b, "username")), last.get(s(a, "username"))));
                r.add("list", array(convs));
                break;
            }
            case "chat/messages": {
                JsonArray msgs = new JsonArray();
                String me = s(need("users", "ENAME", p.get("username"), "用户不存在"), "ENAME");
                for (JsonObject m : chats(me, p.get("with"))) msgs.add(chatOut(m));
                r.add("list", msgs);
                break;
            }
            default:
                return null;
        }
        return (JsonObject) abs(r.deepCopy());
    }

    /** The HTML page of a news item; null when there is none. */
    String newsPage(String newsId) {
        JsonObject n = find("news", "NEWS_ID", newsId);
        if (n == null) return null;
        int replies = 0;
        for (JsonObject rp : list("replies")) if (newsId.equals(s(rp, "NEWS_ID"))) replies++;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(s(n, "TITLE"))).append("</title></head><body><h2>").append(esc(s(n, "TITLE")))
                .append("</h2><p>来源：").append(esc(s(n, "SOURCE"))).append("</p><p>").append(esc(s(n, "DESCRIPTION")))
                .append("</p><p>").append(esc(s(n, "CONTENT"))).append("</p>");
        JsonArray images = n.getAsJsonArray("imageList");
        for (int i = 0; i < images.size(); i++) {
            h.append("<p><a href=\"citicimage:").append(i).append("\"><img src=\"").append(base).append(images.get(i).getAsString())
                    .append("\" width=\"100%\"></a></p>");
        }
        return h.append("<p><a href=\"citic://reply\">评论(").append(replies).append(")</a></p></body></html>").toString();
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "01");
        return o;
    }

    // ---- the parts of the answers

    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("PASSWORD");
        o.remove("CHAT_PASSWORD");
        return o;
    }

    private JsonArray scores(String uid) {
        user(uid);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject sc : list("scores")) {
            if (!uid.equals(s(sc, "USERS_ID"))) continue;
            int rank = 1;
            for (JsonObject o : list("scores")) {
                if (s(o, "YEAR").equals(s(sc, "YEAR")) && o.get("VALUE").getAsInt() > sc.get("VALUE").getAsInt()) rank++;
            }
            JsonObject out = sc.deepCopy();
            out.addProperty("PM", String.valueOf(rank));
            mine.add(out);
        }
        mine.sort((a, b) -> s(b, "YEAR").compareTo(s(a, "YEAR")));
        return array(mine);
    }

    private JsonArray categories() {
        List<JsonObject> cats = list("categories");
        cats.sort((a, b) -> a.get("SORT").getAsInt() - b.get("SORT").getAsInt());
        return array(cats);
    }

    private JsonObject newsOut(JsonObject n) {
        JsonObject o = n.deepCopy();
        JsonArray images = n.getAsJsonArray("imageList");
        StringBuilder all = new StringBuilder();
        for (JsonElement e : images) all.append(all.length() > 0 ? "," : "").append(e.getAsString());
        o.addProperty("SHOWIMAGES", images.size() > 0 ? images.get(0).getAsString() : "");
        o.addProperty("IMAGES", all.toString());
        int replies = 0;
        for (JsonObject rp : list("replies")) if (s(n, "NEWS_ID").equals(s(rp, "NEWS_ID"))) replies++;
        int collects = 0;
        for (JsonObject c : list("collects")) if ("新闻".equals(s(c, "KEY")) && s(n, "NEWS_ID").equals(s(c, "ID"))) collects++;
        o.addProperty("REPLY_COUNT", replies);
        o.addProperty("COLLECT_COUNT", collects);
        return o;
    }

    private JsonObject book(JsonObject m, String uid) {
        JsonObject o = m.deepCopy();
        o.addProperty("ISCOLLECT", collectOf(uid, "手册", s(m, "MANUAL_ID")) != null ? 1 : 0);
        return o;
    }

    private JsonObject voteOut(JsonObject v, String uid) {
        JsonObject o = v.deepCopy();
        o.remove("options");
        o.remove("rolls");
        JsonArray rolls = v.getAsJsonArray("rolls"), options = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("options")) {
            JsonObject opt = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement r : rolls) if (s(r.getAsJsonObject(), "VOTEOPTIONS_ID").equals(s(opt, "VOTEOPTIONS_ID"))) count++;
            int percent = rolls.size() == 0 ? 0 : Math.round(count * 100f / rolls.size());
            opt.addProperty("VOTE_ID", s(v, "VOTE_ID"));
            opt.addProperty("COUNT", count);
            opt.addProperty("PERCENT", percent + "%");
            opt.addProperty("PERCENT_F", rolls.size() == 0 ? 0 : count * 1.0 / rolls.size());
            options.add(opt);
        }
        JsonObject owner = find("users", "USERS_ID", s(v, "USERS_ID"));
        o.addProperty("USERS_NAME", owner == null ? "" : s(owner, "NAME"));
        o.addProperty("ISOVER", System.currentTimeMillis() < v.get("ENDTIME").getAsLong() && v.get("STATUS").getAsInt() != 0 ? 1 : 0);
        o.addProperty("ISROLL", member(rolls, "USERS_ID", uid) == null ? 1 : 0);
        o.addProperty("totleCount", rolls.size());
        o.add("vopdList", options);
        return o;
    }

    /**
     * TaskDetailActivity's flags: ISOVER 1 while recruiting; PROGRESS 0 closed, 1 recruiting,
     * 2 recruited (the owner may employ: CANEMPLOY 1), 3 employed, 4 past ENDTIME; for the viewer and
     * each applicant 0 means yes (myApply, myEmploy, myGRADE, ISEMPLOY, ISGRADE) and 1 means no.
     */
    private JsonObject taskOut(JsonObject t, String uid) {
        JsonObject o = t.deepCopy();
        o.remove("applicants");
        o.remove("employed");
        long now = System.currentTimeMillis();
        boolean recruiting = now < ms(s(t, "HENDTIME")), mine = uid.equals(s(t, "USERS_ID"));
        int progress = t.get("STATUS").getAsInt() == 0 ? 0 : now >= ms(s(t, "ENDTIME")) ? 4 : recruiting ? 1
                : t.get("employed").getAsBoolean() ? 3 : 2;
        JsonArray heads = new JsonArray();
        StringBuilder hIds = new StringBuilder(), eIds = new StringBuilder();
        int employed = 0;
        JsonObject me = null;
        for (JsonElement e : t.getAsJsonArray("applicants")) {
            JsonObject a = e.getAsJsonObject(), u = find("users", "USERS_ID", s(a, "USERS_ID"));
            JsonObject h = u == null ? new JsonObject() : userOut(u);
            boolean emp = a.get("EMPLOY").getAsBoolean();
            h.addProperty("USERS_ID", s(a, "USERS_ID"));
            h.addProperty("ISEMPLOY", emp ? 0 : 1);
            h.addProperty("ISGRADE", a.has("SCORE") ? 0 : 1);
            h.addProperty("SCORE", a.has("SCORE") ? s(a, "SCORE") : "");
            heads.add(h);
            hIds.append(hIds.length() > 0 ? "," : "").append(s(a, "USERS_ID"));
            if (emp) {
                employed++;
                eIds.append(eIds.length() > 0 ? "," : "").append(s(a, "USERS_ID"));
            }
            if (uid.equals(s(a, "USERS_ID"))) me = a;
        }
        JsonObject owner = find("users", "USERS_ID", s(t, "USERS_ID"));
        o.addProperty("TUNAME", owner == null ? "" : s(owner, "NAME"));
        o.addProperty("ISOVER", recruiting ? 1 : 0);
        o.addProperty("PROGRESS", progress);
        o.addProperty("ISMINE", mine ? 1 : 0);
        o.addProperty("CANEMPLOY", mine && progress == 2 ? 1 : 0);
        o.addProperty("myApply", me != null ? 0 : 1);
        o.addProperty("ISAPPLY", me != null ? 0 : 1);
        o.addProperty("myEmploy", me != null && me.get("EMPLOY").getAsBoolean() ? 0 : 1);
        o.addProperty("myGRADE", me != null && me.has("SCORE") ? 0 : 1);
        o.addProperty("HCOUNT", heads.size());
        o.addProperty("ECOUNT", employed);
        o.addProperty("HUSERSID", hIds.toString());
        o.addProperty("EUSERSID", eIds.toString());
        o.add("hupdList", heads);
        return o;
    }

    private JsonObject chatOut(JsonObject m) {
        JsonObject o = m.deepCopy();
        for (String k : new String[]{"text", "fileName", "url", "secret"}) if (!o.has(k) || o.get(k).isJsonNull()) o.addProperty(k, "");
        return o;
    }

    /** The chat messages of user a (with user b, when b is given), oldest first. */
    private List<JsonObject> chats(String a, String b) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list("chats")) {
            String from = s(m, "from"), to = s(m, "to");
            if ((a.equals(from) && (b == null || b.equals(to))) || (a.equals(to) && (b == null || b.equals(from)))) l.add(m);
        }
        l.sort((x, y) -> Long.compare(x.get("time").getAsLong(), y.get("time").getAsLong()));
        return l;
    }

    // ---- collections and events

    private JsonObject collectOf(String uid, String key, String id) {
        for (JsonObject c : list("collects")) {
            if (s(c, "MYID").equals(uid) && s(c, "KEY").equals(key) && s(c, "ID").equals(id)) return c;
        }
        return null;
    }

    private void collect(String uid, String key, String id, boolean add) {
        user(uid);
        if (key.equals("新闻")) need("news", "NEWS_ID", id, "新闻不存在");
        else need("manuals", "MANUAL_ID", id, "手册不存在");
        JsonObject c = collectOf(uid, key, id);
        if (add == (c != null)) throw new Refuse(add ? "已收藏" : "未收藏");
        if (!add) {
            db.getAsJsonArray("collects").remove(c);
            return;
        }
        db.getAsJsonArray("collects").add(obj("MYID", uid, "KEY", key, "ID", id, "CREATETIME", System.currentTimeMillis()));
    }

    /** The user's collections whose item still exists, as MyCollect rows. */
    private List<JsonObject> myCollect(String uid) {
        user(uid);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("collects")) {
            if (!uid.equals(s(c, "MYID"))) continue;
            boolean news = "新闻".equals(s(c, "KEY"));
            JsonObject it = news ? find("news", "NEWS_ID", s(c, "ID")) : find("manuals", "MANUAL_ID", s(c, "ID"));
            if (it == null) continue;
            l.add(obj("ID", s(c, "ID"), "KEY", s(c, "KEY"), "THEME", s(it, news ? "TITLE" : "NAME"),
                    "THEME_DES", news ? s(it, "DESCRIPTION") : s(db.getAsJsonObject("manualCategories"), s(it, "MANUALCATEGORY_ID")),
                    "CREATETIME", c.get("CREATETIME"), "STATUS", "1", "LINK", news ? "" : s(it, "LINK"),
                    "imageList", news ? it.get("imageList") : new JsonArray()));
        }
        return l;
    }

    /** News, votes and tasks as IssueAndJoin rows: "all", the user's "issue"s, or what the user joined. */
    private List<JsonObject> events(String uid, String which) {
        user(uid);
        List<JsonObject> l = new ArrayList<>();
        for (String[] k : KINDS) {
            for (JsonObject o : list(k[0])) {
                String id = s(o, k[2]);
                boolean take = which.equals("all") || (which.equals("issue") ? uid.equals(s(o, k[5]))
                        : joined(k[1], o, uid) && !hiddenJoins.contains(uid + "|" + k[1] + "|" + id));
                if (take) l.add(obj("KEY", k[1], "ID", id, "THEME", s(o, k[3]), "THEME_DES", s(o, k[4]), "CREATETIME", o.get("CREATETIME"),
                        "imageList", o.has("imageList") ? o.get("imageList") : new JsonArray()));
            }
        }
        return l;
    }

    /** News: the user replied to it; votes: the user voted; tasks: the user applied. */
    private boolean joined(String key, JsonObject o, String uid) {
        if (key.equals("新闻")) {
            for (JsonObject rp : list("replies")) if (s(o, "NEWS_ID").equals(s(rp, "NEWS_ID")) && uid.equals(s(rp, "MYID"))) return true;
            return false;
        }
        return member(o.getAsJsonArray(key.equals("投票") ? "rolls" : "applicants"), "USERS_ID", uid) != null;
    }

    private static String[] kind(String key) {
        for (String[] k : KINDS) if (k[1].equals(key)) return k;
        throw new Refuse("类型错误");
    }

    // ---- helpers

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    /** A new object of the given keys and values. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static JsonArray newestFirst(List<JsonObject> l) {
        l.sort((a, b) -> Long.compare(b.get("CREATETIME").getAsLong(), a.get("CREATETIME").getAsLong()));
        return array(l);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonObject o : list(array)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    private JsonObject need(String array, String key, String value, String refusal) {
        JsonObject o = find(array, key, value);
        if (o == null) throw new Refuse(refusal);
        return o;
    }

    private JsonObject user(String uid) {
        return need("users", "USERS_ID", uid, "用户不存在");
    }

    private JsonObject task(Map<String, String> p) {
        return need("tasks", "TASK_ID", p.get("TASK_ID"), "任务不存在");
    }

    private static JsonObject member(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (Objects.equals(value, s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** Keeps an uploaded file under name + its image extension; returns its "/files/…" path, null without a file. */
    private String upload(String name, byte[] data) {
        if (data == null || data.length == 0) return null;
        String path = name + (data[0] == (byte) 0x89 ? ".png" : ".jpg");
        uploads.put(path, data);
        return "/files/" + path;
    }

    private static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static long ms(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new Refuse("时间格式错误，应为 yyyy-MM-dd HH:mm");
        }
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Turns every "/files/…" string into "<base>/files/…". */
    private JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(abs(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, abs(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(e.getAsString().replace("/files/", base + "/files/"));
        }
        return e;
    }
}
