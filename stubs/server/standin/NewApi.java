// Stand-in for the app's server: the newer API (net/ApiRequest, parameter service=App.X.Y on any
// path, answers {"ret":200,"msg":"","data":...}, identity by token + user_id, ret 401 without them).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static standin.Store.m;

class NewApi {

    static Map<String, Object> answer(StandInServer.Req r) {
        String service = r.p("service");
        String tokenUser = Store.tokens.get(r.p("token", ""));
        Store.User me = tokenUser != null && tokenUser.equals(r.p("user_id")) ? Store.user(tokenUser) : null;
        int page = r.i("page", 1) - 1;
        int limit = r.i("limit", 10);
        switch (service) {
            case "App.News.Class_list":
            case "App.News.Index":
                if (r.p("title") != null) {
                    String key = r.p("title").trim();
                    List<Store.News> found = Store.filter(n -> !key.isEmpty() && (n.title.contains(key) || n.summary.contains(key)));
                    return ret(200, "共" + found.size() + "条", m("list", Store.articles(Store.page(found, page, limit)), "banner", new ArrayList<>()));
                }
                if (r.p("navId") == null) {
                    // the tabs under a menu id: appId 1 sectioned list, 3 platform grid, else a plain list
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Store.Column c : Store.children(r.i("pid", 0))) {
                        list.add(m("id", String.valueOf(c.id), "name", c.name, "appId", c.custom != 0 ? 1 : c.menu == 1 ? 3 : 0));
                    }
                    return ok(m("version", Integer.toHexString(Objects.hash(list.toArray())), "list", list));
                }
                return channel(r.i("navId", 0), page, limit);
            case "App.News.List_p": {
                List<Map<String, Object>> sections = new ArrayList<>();
                for (Store.Column c : Store.children(r.i("pid", 0))) {
                    sections.add(m("name", c.name, "class_id", String.valueOf(c.id), "list", Store.articles(Store.page(Store.inColumn(c.id), 0, 4))));
                }
                return ok(sections);
            }
            case "App.News.BookList": {
                Store.News n = Store.news(r.p("newsId", ""));
                if (n == null) {
                    return ret(400, "书单不存在", m("share", "", "top", new ArrayList<>(), "list", new ArrayList<>()));
                }
                List<Store.News> list = new ArrayList<>();
                if (n.blocks != null) {
                    for (Store.Block b : n.blocks) {
                        list.addAll(Store.blockNews(b));
                    }
                } else {
                    list = Store.related(n);
                }
                return ok(m("share", Store.url(n), "top", Store.pics(n), "list", Store.articles(Store.page(list, page, limit))));
            }
            case "App.News.GetInfo": {
                Store.News n = Store.news(r.p("id", ""));
                if (n == null) {
                    return ret(400, "资讯不存在", m());
                }
                Map<String, Object> info = Store.article(n);
                info.put("content", Store.content(n));
                return ok(info);
            }
            case "App.Praise.AddPraise": {
                Store.News n = Store.news(r.p("item_id", ""));
                if (n == null) {
                    return ret(400, "资讯不存在", m("praise", "0"));
                }
                n.like++;
                return ok(m("praise", String.valueOf(n.like)));
            }
            case "App.User.CommentByItemId": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Comment c : Store.page(Store.commentsOf(r.i("item_id", 0)), page, limit)) {
                    Store.User u = Store.user(c.uid);
                    list.add(m("content", c.content, "created_at", c.time, "user", m("mobile", u != null && !Store.empty(u.phone) ? u.phone : c.nick)));
                }
                return ok(m("list", list));
            }
            case "App.User.IsHave": {
                Store.Collect c = Store.collect(Store.user(r.p("user_id", "")), r.i("item_id", 0));
                return ok(m("is_have", c == null ? 0 : 1, "id", c == null ? "" : String.valueOf(c.id)));
            }
            case "App.Activity.Index": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.News n : Store.page(Store.events(), page, limit)) {
                    boolean joined = false;
                    for (Map<String, Object> s : Store.signUps) {
                        joined |= s.get("event").equals(n.id) && r.p("user_id") != null && r.p("user_id").equals(s.get("user"));
                    }
                    list.add(m("id", String.valueOf(n.id), "title", n.title, "thumb", Store.pic(n),
                            "start", (int) Store.daySec(n.start), "end", (int) Store.daySec(n.end),
                            "end_time", Store.day(n.end), "ispart", joined ? -1 : 0,
                            "content", Store.content(n), "content_url", Store.url(n)));
                }
                return ok(m("list", list));
            }
            case "App.Activity.SignUp": {
                Store.News n = Store.news(r.p("actives_id", ""));
                Store.User u = Store.user(r.p("user_id", ""));
                if (n == null || n.start == null || u == null) {
                    return ret(400, u == null ? "请先登录" : "活动不存在", m("list", 1));
                }
                Store.record(Store.signUps, m("event", n.id, "user", u.id, "name", r.p("name"), "sex", r.p("sex"), "mobile", r.p("mobile"),
                        "company", r.p("company"), "remark", r.p("remark"), "photo", r.p("thumb"), "time", Store.now()));
                return ok(m("list", 0));
            }
            case "App.Site.Upload": {
                StandInServer.Part f = r.files.get("file");
                return f == null ? ret(400, "没有文件", m("origin", "")) : ok(m("origin", Store.storeFile(f)));
            }
            case "App.Login.Sendsms":
                if (Store.empty(r.p("mobile"))) {
                    return ret(400, "请输入手机号", m());
                }
                Store.newSms(r.p("mobile"));
                return ok(m());
            case "App.Login.Login": {
                Store.User u = Store.login(r.p("name"));
                if (u == null || !Store.md5(r.p("password", "")).equalsIgnoreCase(u.pwd)) {
                    return ret(400, u == null ? "用户不存在" : "密码错误", m());
                }
                return ok(session(u));
            }
            case "App.Login.Register":
            case "App.Login.ForgetDo": {
                String mobile = r.p("mobile", "");
                if (mobile.isEmpty() || !r.p("code", "").equals(Store.sms.get(mobile))) {
                    return ret(400, "验证码错误", m());
                }
                Store.User u = Store.login(mobile);
                boolean register = service.equals("App.Login.Register");
                if (register == (u != null)) {
                    return ret(400, register ? "该手机号已注册" : "该手机号未注册", m());
                }
                Store.sms.remove(mobile);
                if (register) {
                    u = Store.newUser(mobile, "");
                    u.phone = mobile;
                    u.bindMode = 1;
                }
                u.pwd = Store.md5(r.p("password", ""));
                return ok(register ? session(u) : m());
            }
            default:
                return me == null ? login(service) : user(service, me, r, page, limit);
        }
    }

    /** The calls that need a logged-in user. */
    private static Map<String, Object> user(String service, Store.User me, StandInServer.Req r, int page, int limit) {
        switch (service) {
            case "App.User.GetCollect": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Collect c : Store.page(Store.collectsOf(me), page, limit)) {
                    Map<String, Object> a = Store.article(Store.news(c.item));
                    list.add(m("id", String.valueOf(c.id), "item_id", a.get("id"), "info", m("url", a.get("url"),
                            "title", a.get("title"), "titleurl", a.get("titlepic"), "titlepic", a.get("titlepic"),
                            "comment", a.get("comment"), "praise", a.get("praise"), "created_at", a.get("created_at"),
                            "source", a.get("source"))));
                }
                return ok(m("list", list));
            }
            case "App.User.AddCollect": {
                Store.News n = Store.news(r.p("item_id", ""));
                return n == null ? ret(400, "资讯不存在", m("id", "")) : ok(m("id", String.valueOf(Store.addCollect(me, n.id).id)));
            }
            case "App.User.DeleteCollect":
                for (Store.Collect c : Store.collectsOf(me)) {
                    if (String.valueOf(c.id).equals(r.p("id"))) {
                        Store.collects.remove(c);
                        return ok(m());
                    }
                }
                return ret(400, "收藏不存在", m());
            case "App.User.AddComment": {
                Store.News n = Store.news(r.p("item_id", ""));
                if (n == null || Store.empty(r.p("content"))) {
                    return ret(400, n == null ? "资讯不存在" : "请输入评论内容", m("id", "", "comment", "0"));
                }
                Store.Comment c = Store.addComment(n, me, null, null, r.p("content"));
                return ok(m("id", String.valueOf(c.id), "comment", String.valueOf(Store.commentsOf(n.id).size())));
            }
            case "App.User.CommentByUserId": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Comment c : Store.page(Store.commentsBy(me.id), page, limit)) {
                    Map<String, Object> a = Store.article(Store.news(c.news));
                    list.add(m("id", a.get("id"), "item_id", a.get("id"), "newsurl", a.get("url"), "content", c.content,
                            "created_at", c.time, "news", m("title", a.get("title"), "comment", a.get("comment"), "praise", a.get("praise"))));
                }
                return ok(m("list", list));
            }
            case "App.User.AddFacebook":
                if (Store.empty(r.p("content"))) {
                    return ret(400, "请输入反馈内容", m("rs", "0"));
                }
                Store.record(Store.feedback, m("user", me.id, "title", r.p("title"), "content", r.p("content"), "time", Store.now()));
                return ok(m("rs", String.valueOf(Store.feedback.size())));
            case "App.User.AddContribution":
                if (Store.empty(r.p("content"))) {
                    return ret(400, "请输入内容", m("list", "1"));
                }
                Store.record(Store.contributions, m("user", me.id, "title", r.p("title"), "content", r.p("content"), "phone", r.p("phone"),
                        "photos", r.p("thumb"), "time", Store.now()));
                return ret(200, "提交成功", m("list", "0"));
            default:
                return ret(400, "接口不存在", m());
        }
    }

    /** ret 401 for a call that needs a login, with the data its caller reads kept in place. */
    private static Map<String, Object> login(String service) {
        switch (service) {
            case "App.User.GetCollect":
            case "App.User.CommentByUserId":
                return ret(401, "请先登录", m("list", new ArrayList<>()));
            case "App.User.AddFacebook":
                return ret(401, "请先登录", m("rs", "0"));
            case "App.User.AddContribution":
                return ret(401, "请先登录", m("list", "1"));
            case "App.User.AddCollect":
            case "App.User.DeleteCollect":
            case "App.User.AddComment":
                return ret(401, "请先登录", m());
            default:
                return ret(400, "接口不存在", m());
        }
    }

    private static Map<String, Object> channel(int navId, int page, int limit) {
        Store.Column col = Store.column(navId);
        if (col != null && col.menu == 1) {
            // the city/platform directory as web-page items
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Platform p : Store.seed.platforms) {
                for (int k = 0; k < p.items.size(); k++) {
                    String url = Store.base + "/page/city/" + p.id + "-" + k + ".html";
                    list.add(m("id", p.id + "-" + k, "url", url, "title", p.items.get(k).name,
                            "titlepic", Store.base + "/img/city" + p.id + "_" + k + ".png", "comment", "0", "praise", "0",
                            "created_at", "", "source", p.name, "description", "", "type", 4, "redirect_url", url));
                }
            }
            return ok(m("list", Store.page(list, page, limit), "banner", new ArrayList<>()));
        }
        List<Map<String, Object>> banner = new ArrayList<>();
        for (Store.News n : Store.inColumn(navId)) {
            if (n.banner) {
                Map<String, Object> a = Store.article(n);
                banner.add(m("id", a.get("id"), "url", a.get("url"), "title", n.title, "thumb", a.get("titlepic"),
                        "comment", a.get("comment"), "praise", a.get("praise")));
            }
        }
        return ok(m("list", Store.articles(Store.page(Store.inColumn(navId), page, limit)), "banner", banner));
    }

    private static Map<String, Object> session(Store.User u) {
        return m("token", Store.token(u), "user_id", u.id, "mobile", u.phone, "nickname", Store.display(u), "icon", u.iconUrl);
    }

    private static Map<String, Object> ok(Object data) {
        return ret(200, "", data);
    }

    private static Map<String, Object> ret(int ret, String msg, Object data) {
        return m("ret", ret, "msg", msg, "data", data);
    }
}
