// Stand-in for the app's server: the older API (utils/HttpRequest, paths /v1/..., form posts,
// answers with "code" 0 for success and "message" for the error text).
package standin;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Store.m;

class OldApi {

    private static final int PAGE = 10;

    static Map<String, Object> answer(StandInServer.Req r) {
        Store.User u = Store.user(r.p("user_id", ""));
        switch (r.path) {
            case "/v1/home/index.html": {
                List<Map<String, Object>> channels = new ArrayList<>();
                for (Store.Column c : Store.children(0)) {
                    channels.add(m("channel_id", c.id, "name", c.name, "column_menu", c.menu, "column_custom", c.custom));
                }
                return ok("columnList", channels, "newsBanner", Store.newsItems(Store.filter(n -> n.banner)));
            }
            case "/v1/home/city.html": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Platform p : Store.seed.platforms) {
                    list.add(m("id", p.id, "name", p.name, "items", Store.page(cities(p), 0, 8)));
                }
                return ok("list", list);
            }
            case "/v1/home/city_more.html": {
                Store.Platform p = Store.platform(r.i("chid", 0));
                return ok("items", p == null ? new ArrayList<>() : cities(p));
            }
            case "/v1/news/lanmu.html": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Column c : Store.children(r.i("chid", 0))) {
                    list.add(m("column_id", c.id, "name", c.name, "list", Store.newsItems(Store.page(Store.inColumn(c.id), 0, 4))));
                }
                return ok("columnList", list);
            }
            case "/v1/news/list.html":
                return ok("newsList", Store.newsItems(Store.page(Store.inColumn(r.i("chid", 0)), r.i("page", 0), PAGE)));
            case "/v1/news/listzt.html": {
                Store.News n = Store.news(r.p("news_id", ""));
                if (n != null && n.blocks != null) {
                    for (Store.Block b : n.blocks) {
                        if (b.id.equals(r.p("news_block"))) {
                            return ok("newsList", Store.newsItems(Store.blockNews(b)));
                        }
                    }
                }
                return ok("newsList", new ArrayList<>());
            }
            case "/v1/news/detail.html":
                return detail(Store.news(r.p("news_id", "")), u);
            case "/v1/news/praise.html": {
                Store.News n = Store.news(r.p("news_id", ""));
                if (n == null) {
                    return fail("新闻不存在");
                }
                if ("1".equals(r.p("user_type"))) {
                    n.unlike++;
                } else {
                    n.like++;
                }
                return ok();
            }
            case "/v1/news/comment.html": {
                Store.News n = Store.news(r.p("news_id", ""));
                String content = r.p("user_content", "");
                if (n == null || content.trim().isEmpty()) {
                    return fail(n == null ? "新闻不存在" : "评论内容不能为空");
                }
                Store.addComment(n, u, r.p("user_nick_name", r.p("user_nike_name", "")), r.p("user_icon", ""), content);
                return ok();
            }
            case "/v1/news/commentList.html": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Comment c : Store.page(Store.commentsOf(r.i("news_id", 0)), r.i("page", 0), PAGE)) {
                    list.add(m("uid", c.uid, "nick", c.nick, "img", c.img, "content", c.content, "dateTime", c.time));
                }
                return ok("commentList", list);
            }
            case "/v1/user/commentList.html": {
                if (u == null) {
                    return fail("请先登录");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Comment c : Store.commentsBy(u.id)) {
                    Store.News n = Store.news(c.news);
                    list.add(m("news_id", c.news, "news_type", n.type, "title", n.title, "name", c.nick,
                            "time", c.time, "content", c.content, "img", c.img));
                }
                return ok("commentList", list);
            }
            case "/v1/news/fav.html":
            case "/v1/news/favdel.html": {
                Store.News n = Store.news(r.p("news_id", ""));
                if (u == null || n == null) {
                    return fail(u == null ? "请先登录" : "新闻不存在");
                }
                if (r.path.endsWith("fav.html")) {
                    Store.addCollect(u, n.id);
                } else {
                    Store.collects.remove(Store.collect(u, n.id));
                }
                return ok();
            }
            case "/v1/news/favList.html": {
                if (u == null) {
                    return fail("请先登录", "newsList", new ArrayList<>());
                }
                List<Store.News> list = new ArrayList<>();
                for (Store.Collect c : Store.collectsOf(u)) {
                    list.add(Store.news(c.item));
                }
                return ok("newsList", Store.newsItems(Store.page(list, r.i("page", 0), PAGE)));
            }
            case "/v1/home/searchHot.html":
                return ok("keyword", Store.seed.hot);
            case "/v1/home/search.html": {
                String key = r.p("keyword", "").trim();
                List<Store.News> found = Store.filter(n -> !key.isEmpty() && (n.title.contains(key) || n.summary.contains(key)));
                return ok("newsList", Store.newsItems(Store.page(found, r.i("page", 0), PAGE)));
            }
            case "/v1/hd/index.html":
                return ok("newsList", Store.newsItems(Store.page(Store.events(), r.i("page", 0), PAGE)));
            case "/v1/hd/bmnew.html": {
                Store.News n = Store.news(r.p("hd_id", ""));
                if (n == null || n.start == null) {
                    return fail("活动不存在");
                }
                StandInServer.Part photo = r.files.get("picture1");
                Store.record(Store.signUps, m("event", n.id, "name", gbk(r.p("name")), "sex", gbk(r.p("sex")), "mobile", r.p("mobile"),
                        "company", gbk(r.p("company")), "remark", gbk(r.p("remark")),
                        "photo", photo == null ? null : Store.storeFile(photo), "time", Store.now()));
                return ok();
            }
            case "/v1/vote/detail.html":
                for (Store.Vote v : Store.seed.votes) {
                    if (v.id.equals(r.p("vote_id"))) {
                        return ok("vote_question", v.question, "imgsrc", Store.base + "/img/vote" + v.id + ".png", "voteDetail", v.items);
                    }
                }
                return fail("投票不存在");
            case "/v1/vote/vote.html": {
                Store.VoteItem item = voteItem(r.i("voteid", -1));
                if (item == null) {
                    return fail("投票不存在");
                }
                List<String> ids = List.of(r.p("itemid", "").split(","));
                for (Store.Choice c : item.list) {
                    if (ids.contains(c.id)) {
                        c.numbers++;
                    }
                }
                item.numbers++;
                return ok();
            }
            case "/v1/user/login.html":
                return login(r);
            case "/v1/user/checkUserName.html":
                return Store.login(r.p("user_name")) == null ? ok() : fail("该手机号已注册");
            case "/v1/user/smscode.html":
                return ok("smscode", Store.newSms(r.p("user_mobile", "")));
            case "/v1/user/register.html": {
                String name = r.p("user_name", "");
                if (name.isEmpty() || Store.login(name) != null) {
                    return m("code", 1, "mesage", "该手机号已注册");
                }
                Store.User nu = Store.newUser(name, r.p("user_pwd", ""));
                nu.phone = name;
                nu.bindMode = 1;
                return m("code", 0, "mesage", "", "user_info", userInfo(nu));
            }
            case "/v1/user/findpwd.html": {
                Store.User f = Store.login(r.p("user_phone"));
                if (f == null) {
                    return fail("该手机号未注册");
                }
                f.pwd = r.p("user_psw", "");
                return ok();
            }
            case "/v1/user/bindother.html":
                if (u == null) {
                    return fail("请先登录");
                }
                Store.User bound = Store.third(r.p("user_type", ""), r.p("user_third_id", ""));
                if (bound != null && bound != u) {
                    return fail("该账号已被绑定");
                }
                Store.bindThird(u, r.p("user_type", ""), r.p("user_third_id", ""), r.p("user_nick_name", ""), r.p("user_icon", ""));
                return ok();
            case "/v1/user/tougao.html": {
                List<String> photos = new ArrayList<>();
                for (StandInServer.Part f : r.files.values()) {
                    photos.add(Store.storeFile(f));
                }
                String content = gbk(r.p("content"));
                if (content == null || content.trim().isEmpty()) {
                    return m("msg", "0");
                }
                Store.record(Store.contributions, m("user", r.p("user_id"), "content", content, "contact", gbk(r.p("contact")),
                        "photos", photos, "time", Store.now()));
                return m("msg", "1");
            }
            case "/v1/home/cover.html": {
                Store.News n = Store.news(Store.seed.cover.news);
                return ok("adtime", Store.seed.cover.adtime, "news_type", n.type, "news_id", n.id,
                        "news_link", Store.url(n), "apfm", Store.base + "/img/cover" + Store.seed.cover.adtime + ".png");
            }
            default:
                return u == null ? fail("请先登录") : modify(r, u);
        }
    }

    /** The profile changes of one logged-in user. */
    private static Map<String, Object> modify(StandInServer.Req r, Store.User u) {
        switch (r.path) {
            case "/v1/user/setuser.html": {
                Store.User other = Store.login(r.p("user_name"));
                if (r.p("user_name", "").isEmpty() || other != null && other != u) {
                    return fail("该用户名已存在");
                }
                u.name = r.p("user_name");
                u.pwd = r.p("user_pwd", "");
                return ok();
            }
            case "/v1/user/modnick.html":
                u.nickName = r.p("user_nick_name", "");
                return ok();
            case "/v1/user/modpwd.html":
                if (!r.p("user_old_pwd", "").equalsIgnoreCase(u.pwd)) {
                    return fail("原密码错误");
                }
                u.pwd = r.p("user_pwd", "");
                return ok();
            case "/v1/user/modcompany.html":
                u.company = r.p("user_company", "");
                return ok();
            case "/v1/user/modsex.html":
                u.sex = r.i("user_sex", u.sex);
                return ok();
            case "/v1/user/head.html": {
                StandInServer.Part f = r.files.get("user_icon");
                if (f == null) {
                    return fail("上传失败");
                }
                u.iconUrl = Store.storeFile(f);
                return ok("user_icon", u.iconUrl);
            }
            case "/v1/user/bindmobile.html": {
                Store.User other = Store.login(r.p("user_phone"));
                if (r.p("user_phone", "").isEmpty() || other != null && other != u) {
                    return fail("该手机号已被绑定");
                }
                u.phone = r.p("user_phone");
                u.bindMode |= 1;
                return ok();
            }
            default:
                return fail("接口不存在");
        }
    }

    private static Map<String, Object> login(StandInServer.Req r) {
        String type = r.p("user_type", "0");
        Store.User u;
        if ("0".equals(type)) {
            u = Store.login(r.p("user_name"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!r.p("user_pwd", "").equalsIgnoreCase(u.pwd)) {
                return fail("密码错误");
            }
        } else {
            String thirdId = r.p("user_third_id", "");
            if (thirdId.isEmpty()) {
                return fail("登录失败");
            }
            u = Store.third(type, thirdId);
            if (u == null) {
                u = Store.newUser("", "");
                u.nickName = r.p("user_nick_name", "");
                u.iconUrl = r.p("user_icon", "");
                Store.bindThird(u, type, thirdId, u.nickName, u.iconUrl);
            }
        }
        return ok("user_info", userInfo(u));
    }

    /** The user as bean UserInfo. */
    static Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> thirds = m();
        for (Map.Entry<String, Store.Third> e : u.thirds.entrySet()) {
            thirds.put(e.getKey(), m("name", e.getValue().name, "icon", e.getValue().icon));
        }
        return m("id", u.id, "name", u.name, "nickName", u.nickName, "iconUrl", u.iconUrl, "user_company", u.company,
                "phone", u.phone, "sex", u.sex, "bindMode", u.bindMode, "thirdInfoMap", thirds);
    }

    /**
     * One answer for the article, photo-gallery and topic screens: bean NewsDetailInfo's and bean
     * TopicInfo's fields side by side with "code".
     */
    private static Map<String, Object> detail(Store.News n, Store.User u) {
        if (n == null) {
            return fail("新闻不存在");
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Store.Comment c : Store.page(Store.commentsOf(n.id), 0, 5)) {
            comments.add(m("uid", c.uid, "nick", c.nick, "img", c.img, "content", c.content, "dateTime", c.time));
        }
        List<Map<String, Object>> images = new ArrayList<>();
        List<String> pics = Store.pics(n);
        for (int k = 0; k < pics.size(); k++) {
            String caption = n.captions != null && k < n.captions.size() ? n.captions.get(k) : n.title;
            images.add(m("imgUrl", pics.get(k), "imgText", caption));
        }
        List<Map<String, Object>> topics = new ArrayList<>();
        if (n.blocks != null) {
            for (Store.Block b : n.blocks) {
                topics.add(m("block_name", b.name, "block_id", b.id, "block_news", Store.newsItems(Store.blockNews(b))));
            }
        }
        return ok("newsId", n.id, "title", n.title, "summary", n.summary, "mUrl", Store.url(n),
                "content", Store.content(n), "from", n.source, "news_author", n.author == null ? "" : n.author,
                "isfav", Store.collect(u, n.id) == null ? 0 : 1, "comment", Store.commentsOf(n.id).size(),
                "like", n.like, "unlike", n.unlike, "newsItems", Store.newsItems(Store.related(n)),
                "comments", comments, "mImageInfos", images,
                "picUrl", Store.pic(n), "shareUrl", Store.url(n), "topicList", topics);
    }

    private static List<Map<String, Object>> cities(Store.Platform p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = 0; k < p.items.size(); k++) {
            Store.City c = p.items.get(k);
            out.add(m("type", c.type, "name", c.name, "channel_id", c.channel,
                    "url", Store.base + "/page/city/" + p.id + "-" + k + ".html"));
        }
        return out;
    }

    private static Store.VoteItem voteItem(int voteid) {
        for (Store.Vote v : Store.seed.votes) {
            for (Store.VoteItem item : v.items) {
                if (item.voteid == voteid) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Text the app sent through Util.UTF8ToGBK, which percent-encodes it in GBK. */
    private static String gbk(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "GBK");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("code", 0, "message", "");
        map.putAll(m(kv));
        return map;
    }

    private static Map<String, Object> fail(String message, Object... kv) {
        Map<String, Object> map = m("code", 1, "message", message);
        map.putAll(m(kv));
        return map;
    }
}
