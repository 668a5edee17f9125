// Stand-in for the app's server: its state (seeded from /standin/seed.json, then changed by the
// requests), the JSON shapes both APIs share, and the HTML pages it serves.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    static class Column {
        int id;
        int pid;
        String name;
        int menu;
        int custom;
    }

    static class News {
        long id;
        int column;
        int type;
        int style;
        String title;
        String summary;
        String source;
        String author;
        String date;
        int pics;
        List<String> captions;
        List<String> body;
        boolean banner;
        boolean video;
        String value;
        String vote;
        List<Block> blocks;
        Integer start;
        Integer end;
        int like;
        int unlike;
    }

    static class Block {
        String id;
        String name;
        List<Long> news;
    }

    static class Platform {
        long id;
        String name;
        List<City> items;
    }

    static class City {
        int type;
        String name;
        int channel;
    }

    static class Vote {
        String id;
        String question;
        List<VoteItem> items;
    }

    static class VoteItem {
        int voteid;
        String title;
        String time;
        int type;
        int numbers;
        List<Choice> list;
    }

    static class Choice {
        String id;
        String title;
        int numbers;
    }

    static class Third {
        String id;
        String name;
        String icon;
    }

    static class User {
        String id;
        String name;
        String password;
        String pwd;
        String nickName;
        String iconUrl;
        String company;
        String phone;
        int sex;
        int bindMode;
        Map<String, Third> thirds = new LinkedHashMap<>();
    }

    static class Comment {
        long id;
        long news;
        String uid;
        String nick;
        String img;
        String content;
        String time;
    }

    static class Collect {
        long id;
        String user;
        long item;
        String time;
    }

    static class Cover {
        String adtime;
        long news;
    }

    static class Update {
        String version;
        String content;
    }

    static class Seed {
        List<Column> columns;
        List<News> news;
        List<Platform> platforms;
        List<Vote> votes;
        List<String> hot;
        List<User> users;
        List<Comment> comments;
        Cover cover;
        Update update;
    }

    static String base;
    static Seed seed;
    static long nextId = 1000;
    static long day0;
    static final List<Comment> comments = new ArrayList<>();
    static final List<Collect> collects = new ArrayList<>();
    static final List<User> users = new ArrayList<>();
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, StandInServer.Part> files = new LinkedHashMap<>();
    /** Write-only records: event sign-ups, feedback and contributions, each a map of what was sent. */
    static final List<Map<String, Object>> signUps = new ArrayList<>();
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    static final List<Map<String, Object>> contributions = new ArrayList<>();

    static synchronized void load(String baseUrl, byte[] json) {
        base = baseUrl;
        seed = GSON.fromJson(new String(json, StandardCharsets.UTF_8), Seed.class);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        day0 = c.getTimeInMillis() / 1000;
        for (User u : seed.users) {
            u.pwd = md5(u.password);
            users.add(u);
        }
        comments.addAll(seed.comments);
    }

    // ---- lookups ----

    static News news(long id) {
        for (News n : seed.news) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    static News news(String id) {
        try {
            return news(Long.parseLong(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Column column(int id) {
        for (Column c : seed.columns) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    static List<Column> children(int pid) {
        List<Column> out = new ArrayList<>();
        for (Column c : seed.columns) {
            if (c.pid == pid) {
                out.add(c);
            }
        }
        return out;
    }

    /** The news of a column and of the columns under it, newest first. */
    static List<News> inColumn(int id) {
        return filter(n -> under(n.column, id));
    }

    private static boolean under(int col, int id) {
        for (Column c = column(col); c != null; c = column(c.pid)) {
            if (c.id == id) {
                return true;
            }
        }
        return false;
    }

    static List<News> filter(Predicate<News> p) {
        List<News> out = new ArrayList<>();
        for (News n : seed.news) {
            if (p.test(n)) {
                out.add(n);
            }
        }
        out.sort((a, b) -> b.date.compareTo(a.date));
        return out;
    }

    static List<News> events() {
        return filter(n -> n.start != null);
    }

    static List<News> blockNews(Block b) {
        List<News> out = new ArrayList<>();
        for (Long id : b.news) {
            News n = news(id);
            if (n != null) {
                out.add(n);
            }
        }
        return out;
    }

    static Platform platform(long id) {
        for (Platform p : seed.platforms) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, index) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<Comment> commentsOf(long newsId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.news == newsId) {
                out.add(0, c);
            }
        }
        return out;
    }

    static List<Comment> commentsBy(String uid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (uid != null && uid.equals(c.uid)) {
                out.add(0, c);
            }
        }
        return out;
    }

    static Comment addComment(News n, User u, String nick, String img, String content) {
        Comment c = new Comment();
        c.id = nextId++;
        c.news = n.id;
        c.uid = u == null ? "" : u.id;
        c.nick = empty(nick) && u != null ? display(u) : nick;
        c.img = empty(img) && u != null ? u.iconUrl : img;
        c.content = content;
        c.time = now();
        comments.add(c);
        return c;
    }

    static Collect collect(User u, long item) {
        for (Collect c : collects) {
            if (u != null && c.user.equals(u.id) && c.item == item) {
                return c;
            }
        }
        return null;
    }

    static Collect addCollect(User u, long item) {
        Collect c = collect(u, item);
        if (c == null) {
            c = new Collect();
            c.id = nextId++;
            c.user = u.id;
            c.item = item;
            c.time = now();
            collects.add(c);
        }
        return c;
    }

    static List<Collect> collectsOf(User u) {
        List<Collect> out = new ArrayList<>();
        for (Collect c : collects) {
            if (c.user.equals(u.id) && news(c.item) != null) {
                out.add(0, c);
            }
        }
        return out;
    }

    static User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** A user by login name or phone number. */
    static User login(String name) {
        for (User u : users) {
            if (name != null && !name.isEmpty() && (name.equals(u.name) || name.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    static User third(String type, String thirdId) {
        for (User u : users) {
            Third t = u.thirds.get(type);
            if (t != null && t.id.equals(thirdId)) {
                return u;
            }
        }
        return null;
    }

    static User newUser(String name, String pwd) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.name = name;
        u.pwd = pwd;
        u.nickName = "";
        u.iconUrl = "";
        u.company = "";
        u.phone = "";
        u.sex = 1;
        users.add(u);
        return u;
    }

    static void bindThird(User u, String type, String thirdId, String nick, String icon) {
        Third t = new Third();
        t.id = thirdId;
        t.name = nick;
        t.icon = icon;
        u.thirds.put(type, t);
        u.bindMode |= "1".equals(type) ? 2 : "3".equals(type) ? 8 : "4".equals(type) ? 16 : 0;
    }

    /** Keeps a write-only record (sign-up, feedback, contribution) and prints it, since the app never reads it back. */
    static void record(List<Map<String, Object>> list, Map<String, Object> row) {
        list.add(row);
        System.out.println("standin: stored " + GSON.toJson(row));
    }

    static String token(User u) {
        String t = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
        tokens.put(t, u.id);
        return t;
    }

    static String newSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.put(mobile, code);
        System.out.println("standin: sms code for " + mobile + " is " + code);
        return code;
    }

    static String storeFile(StandInServer.Part f) {
        String name = (nextId++) + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(name, f);
        return base + "/files/" + name;
    }

    // ---- shapes shared by both APIs ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static List<String> pics(News n) {
        List<String> out = new ArrayList<>();
        for (int k = 1; k <= n.pics; k++) {
            out.add(base + "/img/n" + n.id + "_" + k + ".png");
        }
        return out;
    }

    static String pic(News n) {
        return n.pics > 0 ? pics(n).get(0) : "";
    }

    static String url(News n) {
        return base + "/page/" + n.id + ".html";
    }

    /** The old API's news item (bean NewsItem). */
    static Map<String, Object> newsItem(News n) {
        return m("news_id", n.id, "news_title", n.title, "news_summery", n.summary, "news_from", n.source,
                "news_icon", pics(n), "news_date", n.date, "news_style", n.style, "news_type", n.type,
                "news_column_id", String.valueOf(n.column), "news_h5_url", url(n), "news_value", n.value,
                "news_hddate", n.start == null ? null : day(n.start) + " 至 " + day(n.end), "vote_id", n.vote);
    }

    static List<Map<String, Object>> newsItems(List<News> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (News n : list) {
            out.add(newsItem(n));
        }
        return out;
    }

    /**
     * The new API's list item: type 0 article, 1 book (column 16, opened at redirect_url), 2 special
     * (a topic, opened as a book list), 4 web page (opened at url and redirect_url).
     */
    static Map<String, Object> article(News n) {
        int type = n.type == 1 ? 2 : n.type == 2 ? 4 : n.column == 16 ? 1 : 0;
        return m("id", String.valueOf(n.id), "url", url(n), "title", n.title, "titlepic", pic(n),
                "comment", String.valueOf(commentsOf(n.id).size()), "praise", String.valueOf(n.like),
                "created_at", n.date.substring(0, 16), "source", n.source, "description", n.summary,
                "type", type, "redirect_url", type == 1 || type == 4 ? url(n) : "");
    }

    static List<Map<String, Object>> articles(List<News> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (News n : list) {
            out.add(article(n));
        }
        return out;
    }

    /** The article body as HTML, images and video under the server's own URLs. */
    static String content(News n) {
        StringBuilder sb = new StringBuilder();
        List<String> body = n.body == null ? List.of(n.summary) : n.body;
        List<String> pics = pics(n);
        for (int i = 0; i < body.size(); i++) {
            sb.append("<p>").append(esc(body.get(i))).append("</p>");
            if (i == 0 && n.video) {
                sb.append("<p><video src=\"").append(base).append("/video/n").append(n.id)
                        .append(".mp4\" poster=\"").append(pic(n)).append("\"></video></p>");
            } else if (i < pics.size() && n.type != 3) {
                sb.append("<p><img src=\"").append(pics.get(i)).append("\"/></p>");
            }
        }
        for (int i = body.size(); i < pics.size() && n.type != 3; i++) {
            sb.append("<p><img src=\"").append(pics.get(i)).append("\"/></p>");
        }
        return sb.toString();
    }

    static String display(User u) {
        return !empty(u.nickName) ? u.nickName : !empty(u.phone) ? u.phone : u.name;
    }

    // ---- pages ----

    /** The HTML of /page/<news id>.html, /page/city/<platform>-<index>.html and /down/, or null. */
    static String page(String path) {
        if (path.startsWith("/down/")) {
            return html("下载客户端", "<p>最新版客户端：v" + esc(seed.update.version) + "</p><p>"
                    + esc(seed.update.content) + "</p>");
        }
        if (path.startsWith("/page/city/")) {
            String[] ids = path.substring("/page/city/".length()).replace(".html", "").split("-");
            Platform p = platform(Long.parseLong(ids[0]));
            int k = Integer.parseInt(ids[1]);
            if (p == null || k >= p.items.size()) {
                return null;
            }
            City c = p.items.get(k);
            StringBuilder sb = new StringBuilder("<p>" + esc(p.name) + " · " + esc(c.name) + "</p>");
            sb.append(links(c.channel == 0 ? new ArrayList<News>() : page(inColumn(c.channel), 0, 10)));
            return html(c.name, sb.toString());
        }
        News n = news(path.substring("/page/".length()).replace(".html", ""));
        if (n == null) {
            return null;
        }
        String body = "<p style=\"color:#888\">" + esc(n.source) + " " + n.date + "</p>" + content(n);
        List<News> related = related(n);
        if (!related.isEmpty()) {
            body += "<h4>相关阅读</h4>" + links(related);
        }
        return html(n.title, body);
    }

    static List<News> related(News n) {
        List<News> out = new ArrayList<>();
        for (News o : inColumn(n.column)) {
            if (o.id != n.id && out.size() < 3) {
                out.add(o);
            }
        }
        return out;
    }

    /** Article links; in the new app's web screen they open the article through its xxah.jumpArticle bridge. */
    private static String links(List<News> list) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (News o : list) {
            Map<String, Object> a = article(o);
            String js = GSON.toJson(m("id", a.get("id"), "newsurl", a.get("url"), "title", o.title,
                    "titlepic", a.get("titlepic"), "comment", a.get("comment"), "praise", a.get("praise")));
            sb.append("<li><a href=\"").append(url(o)).append("\" onclick=\"if(window.xxah){xxah.jumpArticle(this.dataset.a);return false;}\" data-a=\"")
                    .append(esc(js)).append("\">").append(esc(o.title)).append("</a></li>");
        }
        return sb.append("</ul>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    // ---- small helpers ----

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Event days are offsets in days from today 09:00, so events stay current. */
    static long daySec(int offset) {
        return day0 + offset * 86400L;
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(daySec(offset) * 1000));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
