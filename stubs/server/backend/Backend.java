/*
 * Loads seed.json into linked objects: each district points to its city, each child category to
 * its parent, each course to its organisation and each activity time to its activity, while seeded
 * day or hour offsets become timestamps counted back (or, for activity starts, forward from the
 * current hour) from load time. call() runs under the object's lock and matches the path first
 * against the endpoints open to anyone, then, for other "/user/" paths, against those that need
 * the user found through the session, replying with code -1 when there is none and returning null
 * for any path it does not know. Replies use code 1 for success and 0 for a refused request.
 * Sessions, SMS codes (kept per type and mobile and removed once matched), enrolments, plans and
 * uploads live only in memory, and nextId numbers new users, plans and upload names alike. html()
 * builds the shareable pages and file() serves uploads before files from the data folder, both
 * taking the URL base from the host of each request.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

/**
 * Stands in for the app's backend service (which can't be had): the data and the work behind every
 * endpoint, held in memory and seeded from stubs/server/seed.json. BackendServer does the HTTP side.
 */
public class Backend {
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final String[][] TAGS = {{"tui", "推荐"}, {"xin", "最新"}, {"re", "热门"}, {"gao", "高端"}, {"jin", "金牌"}};

    static class Req { String path, session; JsonElement body; Map<String, Part> parts = new HashMap<>(); }
    static class Part { String name, filename; byte[] data; }
    static class Reply { int code; String msg; Object result; String session; }

    static class City { long id; String name, sortLetters, zip; List<District> districts; }
    static class District { long id; String name; transient City city; }
    static class Cat { long id; String name, pic; int home; List<Cat> children; transient Cat parent; }
    static class Org { long id, district, heat, shareNum; String name, pic, profile, address, phone; double lat, lng; int minAge, maxAge, pri;
        List<String> photos; List<Course> courses; List<Comment> comments = new ArrayList<>(); }
    static class Course { long id, cat, looks, likes; String name, pic, remark, tag, video = ""; double days; transient long createTime; transient Org org; }
    static class Comment { String nick, text; double days; long createTime, userId; }
    static class Article { long id, org, views; int type, banner; double hours; String title, profile, author, pic, url; transient long createTime; }
    static class Act { long id, org; String name, pic, desc, address; int minAge, maxAge; List<Time> times; }
    static class Time { long id; double start, days; int quota, people; transient long startTime, stopTime; transient Act act; }
    static class Store { long id; String name, good, bad; List<Task> tasks; }
    static class Task { long id; String name, detail, video, pic; int hard; }
    static class Opt { String name; int point; }
    static class Topic { long id, store; int type; String name; List<Opt> options; }
    static class Eval { long id, clicks; String name, detail; int minBirth, maxBirth, minTop, maxTop; List<Topic> topics; }
    static class User { long id; String mobile, pwd, nickname = "", sex = "", address = "", headPic; List<Long> favorites = new ArrayList<>(), enrolls;
        Set<Long> likes = new HashSet<>(); }
    static class Enroll { long userId, timeId, createTime; String phone; }
    static class Plan { long id, userId, evalId, createTime; String evalName, good, goodNames, bad, badNames; int childTop, childBirthday;
        List<Long> goodTasks = new ArrayList<>(), badTasks = new ArrayList<>(); Set<Long> done = new HashSet<>(), dropped = new HashSet<>(); }
    static class Code { String code; long expiry; }
    static class Seed { List<City> cities; List<Cat> categories; List<Org> orgs; List<Article> articles; List<Act> activities;
        List<Store> stores; List<Eval> evaluations; List<User> users; }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final File dir;
    private final Seed seed;
    private final Map<Long, District> districts = new HashMap<>();
    private final Map<Long, Cat> cats = new HashMap<>();
    private final Map<Long, Org> orgs = new HashMap<>();
    private final Map<Long, Course> courses = new LinkedHashMap<>();
    private final Map<Long, Time> times = new LinkedHashMap<>();
    private final Map<Long, Store> stores = new HashMap<>();
    private final Map<Long, Task> tasks = new HashMap<>();
    private final Map<Long, Eval> evals = new TreeMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Enroll> enrolls = new ArrayList<>();
    private final List<Plan> plans = new ArrayList<>();
    private final List<Map<String, Object>> signUps = new ArrayList<>(), feedback = new ArrayList<>();
    private long nextId = 10000;
    private String base;

    Backend(File dir) throws Exception {
        this.dir = dir;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "seed.json")), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        long now = System.currentTimeMillis(), hour = now / HOUR * HOUR;
        for (City c : seed.cities) for (District d : c.districts) { d.city = c; districts.put(d.id, d); }
        for (Cat c : seed.categories) {
            cats.put(c.id, c);
            for (Cat k : c.children) { k.parent = c; cats.put(k.id, k); }
        }
        int pri = 0;
        for (Org o : seed.orgs) {
            o.pri = pri++;
            orgs.put(o.id, o);
            for (Course c : o.courses) { c.org = o; c.createTime = now - (long) (c.days * DAY); courses.put(c.id, c); }
            for (Comment c : o.comments) c.createTime = now - (long) (c.days * DAY);
        }
        for (Article a : seed.articles) a.createTime = now - (long) (a.hours * HOUR);
        for (Act a : seed.activities) for (Time t : a.times) {
            t.act = a;
            t.startTime = hour + (long) (t.start * DAY);
            t.stopTime = t.startTime + (long) (t.days * DAY);
            times.put(t.id, t);
        }
        for (Store s : seed.stores) { stores.put(s.id, s); for (Task t : s.tasks) tasks.put(t.id, t); }
        for (Eval e : seed.evaluations) evals.put(e.id, e);
        for (User u : seed.users) {
            u.pwd = hash(u.mobile, u.pwd);
            users.put(u.id, u);
            for (long t : u.enrolls) enrolls.add(enroll(u.id, t, u.mobile, now));
            u.enrolls = null;
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Reply call(Req r, String host) {
        base = "https://" + host;
        Long uid = r.session == null ? null : sessions.get(r.session);
        User u = uid == null ? null : users.get(uid);
        JsonElement b = r.body;
        switch (r.path) {
            case "/getSysDictionary": return ok(dictionary());
            case "/article/articleList": return ok(articles(seed.articles));
            case "/article/articleListForPage": return ok(page(articles(seed.articles), num(b)));
            case "/region/openCityList": return ok(cities());
            case "/location/locationList": return ok(locations(num(b)));
            case "/category/categoryAllList": return ok(categoryAll());
            case "/category/categoryList": return ok(categoryList(str(b, "parentCategoryId"), "1".equals(str(b, "showType"))));
            case "/category/categoryParentForMap": return ok(parentMap());
            case "/category/categorySonForMap": return ok(sonMap());
            case "/organization/organizationList": return ok(orgList(b));
            case "/organization/organizationDetail": return orgDetail(orgs.get(num(b)), u);
            case "/organization/organizationCourseList": return courseList(orgs.get(num(b)), u);
            case "/organization/organizationAlbumList": return albumReply(orgs.get(num(b)));
            case "/organization/organizationShare": return share(orgs.get(num(b)));
            case "/comment/commentList": return commentList(orgs.get(num(str(b, "organizationId"))), num(str(b, "pageNumber")));
            case "/course/addOneVideoLookCount": return lookCount(courses.get(num(b)));
            case "/course/courseListForFind": return ok(page(videoCourses(num(str(b, "regionId"))), num(str(b, "pageNumber"))));
            case "/find/list": return ok(discover(num(str(b, "regionId"))));
            case "/activity/activityListForPage": return ok(page(activityTimes("1".equals(str(b, "sort"))), num(str(b, "pageNumber"))));
            case "/evaluation/evaluationList": return ok(page(evaluations(), num(b)));
            case "/evaluation/evaluationDetail": return evaluationDetail(evals.get(num(b)));
            case "/user/login": return login(str(b, "mobile"), str(b, "pwd"), r.session);
            case "/user/logout": if (r.session != null) sessions.remove(r.session); return ok("已退出登录", null);
            case "/user/sendMessageCode": return sendMessageCode(u, trim(str(b, "mobile")), str(b, "messageType"));
            case "/user/verifyMessageCode": return verifyMessageCode(u, b);
            case "/user/sendMessageCodeForEnroll": return sendEnrollCode(String.valueOf(num(b)));
            case "/user/enrollAllForTmp": return signUp(u, r);
            case "/user/feedback": return feedback(u, str(b, "contact"), str(b, "info"));
        }
        if (!r.path.startsWith("/user/")) return null;
        if (u == null) {
            Reply rep = fail("请先登录");
            rep.code = -1;
            if (r.path.equals("/user/taskList")) rep.result = taskResult(null);
            return rep;
        }
        switch (r.path) {
            case "/user/organizationComment": return comment(u, orgs.get(num(str(b, "organizationId"))), trim(str(b, "content")));
            case "/user/organizationFavorite": return favorite(u, orgs.get(num(b)));
            case "/user/favoriteList": return favoriteList(u, num(b));
            case "/user/likeCourse": return like(u, courses.get(num(b)));
            case "/user/enroll": return enroll(u, times.get(num(str(b, "activityTimeId"))), trim(str(b, "phone")), trim(str(b, "messageCode")));
            case "/user/myEnroll": return ok(page(myEnrolls(u, "1".equals(str(b, "status"))), num(str(b, "pageNumber"))));
            case "/user/myEnrollRemove": return removeEnroll(u, num(b));
            case "/user/myEnrollRemoveAllOld": return removeOldEnrolls(u);
            case "/user/editUserInfo": return editUser(u, b, r.parts.get("headPicFile"));
            case "/user/evaluationResult": return evaluationResult(u, b);
            case "/user/trainPlanList": return ok(page(trainPlans(u), num(b)));
            case "/user/delTrainPlan": return delPlan(u, plan(u, num(b)));
            case "/user/taskList": return taskList(plan(u, num(b)));
            case "/user/taskCompleted": return taskCompleted(plan(u, num(str(b, "trainPlanId"))), num(str(b, "taskId")), str(b, "taskType"));
        }
        return null;
    }

    // ---------------------------------------------------------------- dictionary, regions, categories

    private Map<String, Object> dictionary() {
        String files = base + "/files/";
        Map<String, Object> m = m("downloadUrl", files, "downloadUrlForStyle", files, "pic-w720", "", "pic-h96-w96", "",
                "pic-h120-w160", "", "pic-h405-w720", "", "tmp-banner", files + "apply-banner.png",
                "tmp-agreement-url", files + "agreement.html", "tmp-url", files + "agreement.html");
        m.put("android-version", System.getProperty("backend.androidVersion", "1.0") + "_" + files + "update.html");
        return m;
    }

    private List<Object> cities() {
        List<Object> l = new ArrayList<>();
        for (City c : seed.cities)
            l.add(m("id", c.id, "name", c.name, "sortLetters", c.sortLetters, "parentId", 1L, "type", 3, "zip", c.zip, "isOpened", 1));
        return l;
    }

    private List<Object> locations(long cityId) {
        List<Object> l = new ArrayList<>();
        for (City c : seed.cities) if (c.id == cityId) for (District d : c.districts) l.add(m("id", d.id, "name", d.name));
        return l;
    }

    private Map<String, Object> category(Cat c) {
        return m("id", c.id, "name", c.name, "categoryPicUrl", c.pic != null ? c.pic : c.parent.pic, "priority",
                (long) (c.parent == null ? seed.categories : c.parent.children).indexOf(c) + 1);
    }

    private List<Object> categoryAll() {
        List<Object> l = new ArrayList<>();
        for (Cat c : seed.categories) {
            List<Object> kids = new ArrayList<>();
            for (Cat k : c.children) kids.add(category(k));
            l.add(m("id", c.id, "categoryPicUrl", c.pic, "name", c.name, "secondCategoryInfos", kids));
        }
        return l;
    }

    private List<Object> categoryList(String parent, boolean homeOnly) {
        List<Object> l = new ArrayList<>();
        Cat p = cats.get(num(parent));
        for (Cat c : p == null ? seed.categories : p.children) if (!homeOnly || c.home == 1 || p == null) l.add(category(c));
        return l;
    }

    private Map<String, Object> parentMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < seed.categories.size(); i++) m.put("" + (i + 1), seed.categories.get(i).id + "_" + seed.categories.get(i).name);
        return m;
    }

    private Map<String, Object> sonMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Cat c : seed.categories) {
            List<Object> kids = new ArrayList<>();
            for (int i = 0; i < c.children.size(); i++) {
                Cat k = c.children.get(i);
                kids.add(m("id", k.id, "parentCategoryId", c.id, "priority", (long) i + 1, "createTime", "0", "name", k.name,
                        "explanation", c.name + "·" + k.name, "isHomeShow", k.home == 1 ? "1" : "0", "resourceId", 0L));
            }
            m.put("" + c.id, kids);
        }
        return m;
    }

    // ---------------------------------------------------------------- organisations and courses

    private List<Object> orgList(JsonElement b) {
        long region = num(str(b, "regionId")), cat = num(str(b, "categoryId"));
        String age = str(b, "coursefitAge"), key = str(b, "categoryOrCourseName"), name = str(b, "organizationName"),
                area = str(b, "regionName"), sort = str(b, "sortId");
        double[] me = coords(str(b, "userCoordinates"));
        long[] ages = null;
        if (age != null && age.matches("\\d+-\\d+")) ages = new long[]{num(age.split("-")[0]), num(age.split("-")[1])};
        List<Org> hits = new ArrayList<>();
        for (Org o : seed.orgs) {
            District d = districts.get(o.district);
            if (region > 0 && d.city.id != region && o.district != region) continue;
            if (cat > 0 && !hasCategory(o, cat)) continue;
            if (ages != null && (o.maxAge < ages[0] || o.minAge > ages[1])) continue;
            if (!empty(name) && !o.name.contains(name)) continue;
            if (!empty(key) && !matches(o, key)) continue;
            if (!empty(area) && !(d.name.contains(area) || d.city.name.contains(area) || o.address.contains(area))) continue;
            hits.add(o);
        }
        final Map<Org, Double> dist = new HashMap<>();
        for (Org o : hits) dist.put(o, me == null ? 0 : distance(me[1], me[0], o.lat, o.lng));
        if ("heat".equals(sort)) hits.sort((x, y) -> Long.compare(y.heat, x.heat));
        else if ("distance".equals(sort)) hits.sort((x, y) -> Double.compare(dist.get(x), dist.get(y)));
        else hits.sort((x, y) -> x.pri - y.pri);
        List<Object> l = new ArrayList<>();
        for (Org o : page(hits, num(str(b, "pageNumber")))) l.add(orgInfo(o, dist.get(o)));
        return l;
    }

    private boolean hasCategory(Org o, long cat) {
        for (Course c : o.courses) if (c.cat == cat || cats.get(c.cat).parent.id == cat) return true;
        return false;
    }

    private boolean matches(Org o, String key) {
        if (o.name.contains(key)) return true;
        for (Course c : o.courses) {
            Cat k = cats.get(c.cat);
            if (c.name.contains(key) || k.name.contains(key) || k.parent.name.contains(key)) return true;
        }
        return false;
    }

    private Map<String, Object> orgInfo(Org o, double distance) {
        List<String> names = new ArrayList<>();
        Set<String> tags = new LinkedHashSet<>();
        for (Course c : o.courses) {
            names.add(c.name);
            Cat p = cats.get(c.cat).parent;
            tags.add(p.id + "_" + p.name);
        }
        return m("id", o.id, "name", o.name, "organizationMainPicUrl", o.pic, "profile", o.profile, "latitude", "" + o.lat,
                "longitude", "" + o.lng, "distance", distance, "locationName", districts.get(o.district).name, "addressDetail", o.address,
                "minAge", (long) o.minAge, "maxAge", (long) o.maxAge, "shareNum", o.shareNum, "heat", o.heat, "courseNames", names,
                "tags", String.join(",", tags));
    }

    private Reply orgDetail(Org o, User u) {
        if (o == null) return fail("机构不存在");
        List<Object> courseList = new ArrayList<>(), comments = new ArrayList<>(), acts = new ArrayList<>(), tags = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Course c : o.courses) {
            courseList.add(course(c, u));
            if (seen.add(c.tag)) tags.add(tag(c.tag));
        }
        for (Comment c : page(o.comments, 1)) comments.add(comment(c));
        for (Time t : times.values()) if (t.act.org == o.id && t.stopTime >= now()) acts.add(timeInfo(t));
        boolean fav = u != null && u.favorites.contains(o.id);
        return ok(m("id", o.id, "name", o.name, "detail", detail(o), "addressDetail", o.address, "phone", o.phone, "latitude", "" + o.lat,
                "longitude", "" + o.lng, "orgMainPicUrl", o.pic, "orgCourseTablePicUrl", "table.png",
                "organizationDetailPicUrls", o.photos.subList(0, Math.min(3, o.photos.size())), "courseNameAndRemarks", courseList, "commentCount", o.comments.size(),
                "courseCount", o.courses.size(), "commentList", comments, "activityTimeList", acts, "tags", tags,
                "shareUrl", base + "/organization/osp?organizationId=" + o.id, "isFavorite", fav, "favorite", fav));
    }

    private String detail(Org o) {
        List<String> names = new ArrayList<>();
        for (Course c : o.courses) names.add(c.name);
        return o.profile + "开设课程：" + String.join("、", names) + "。适合" + o.minAge + "-" + o.maxAge + "岁的孩子。地址：" + o.address + "。";
    }

    private Map<String, Object> tag(String key) {
        for (int i = 0; i < TAGS.length; i++) if (TAGS[i][0].equals(key)) return m("id", (long) i + 1, "name", TAGS[i][1], "keyCode", key);
        return m("keyCode", key);
    }

    private Map<String, Object> course(Course c, User u) {
        return m("id", c.id, "name", c.name, "category", cats.get(c.cat).name, "remark", c.remark, "videoPic", c.pic,
                "videoUrl", c.video, "isLike", u != null && u.likes.contains(c.id), "tags", Collections.singletonList(tag(c.tag)),
                "likeCount", c.likes, "videoLookCount", c.looks);
    }

    private Reply courseList(Org o, User u) {
        if (o == null) return fail("机构不存在");
        List<Object> l = new ArrayList<>();
        for (Course c : o.courses) l.add(course(c, u));
        return ok(l);
    }

    private Reply albumReply(Org o) { return o == null ? fail("机构不存在") : ok(o.photos); }

    private Reply share(Org o) {
        if (o == null) return fail("机构不存在");
        o.shareNum++;
        o.heat++;
        return ok(null);
    }

    private Map<String, Object> comment(Comment c) {
        User u = users.get(c.userId);
        return m("nickname", u != null ? u.nickname : c.nick, "userHeadPicUrl", u != null ? headUrl(u) : base + "/files/head.png",
                "createTime", "" + c.createTime, "content", c.text);
    }

    private Reply commentList(Org o, long page) {
        if (o == null) return fail("机构不存在");
        List<Object> l = new ArrayList<>();
        for (Comment c : page(o.comments, page)) l.add(comment(c));
        return ok(l);
    }

    private Reply comment(User u, Org o, String content) {
        if (o == null) return fail("机构不存在");
        if (empty(content)) return fail("评论内容不能为空");
        Comment c = new Comment();
        c.userId = u.id;
        c.text = content;
        c.createTime = System.currentTimeMillis();
        o.comments.add(0, c);
        return ok("评论成功", null);
    }

    private Reply favorite(User u, Org o) {
        if (o == null) return fail("机构不存在");
        if (u.favorites.remove(o.id)) return ok("已取消收藏", null);
        u.favorites.add(0, o.id);
        return ok("收藏成功", null);
    }

    private Reply favoriteList(User u, long page) {
        List<Object> l = new ArrayList<>();
        for (long id : page(u.favorites, page)) l.add(orgInfo(orgs.get(id), 0));
        return ok(l);
    }

    private Reply like(User u, Course c) {
        if (c == null) return fail("课程不存在");
        if (u.likes.remove(c.id)) { c.likes--; return ok("已取消点赞", null); }
        u.likes.add(c.id);
        c.likes++;
        return ok("点赞成功", null);
    }

    private Reply lookCount(Course c) {
        if (c == null) return fail("课程不存在");
        c.looks++;
        return ok(null);
    }

    private List<Object> videoCourses(long region) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses.values()) {
            District d = districts.get(c.org.district);
            if (!empty(c.video) && (region <= 0 || d.city.id == region || d.id == region)) l.add(c);
        }
        l.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        List<Object> out = new ArrayList<>();
        for (Course c : l)
            out.add(m("id", c.id, "name", c.name, "videoPic", c.pic, "videoUrl", c.video, "remark", c.remark,
                    "createTime", c.createTime, "videoLookCount", c.looks, "likeCount", c.likes, "category", cats.get(c.cat).name,
                    "organizationId", c.org.id, "organizationName", c.org.name));
        return out;
    }

    // ---------------------------------------------------------------- articles, discover, activities

    private List<Object> articles(List<Article> all) {
        List<Article> l = new ArrayList<>(all);
        l.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        List<Object> out = new ArrayList<>();
        for (Article a : l)
            out.add(m("id", a.id, "title", a.title, "profile", a.profile, "author", a.author, "articlePicUrl", a.pic,
                    "createTime", "" + a.createTime, "viewCount", a.views, "isBanner", a.banner == 1 ? "1" : "0", "type", a.type,
                    "url", a.url == null ? "" : a.url.startsWith("/") ? base + a.url : a.url, "organizationId", a.org));
        return out;
    }

    private Map<String, Object> discover(long region) {
        return m("activityTimeList", first(activityTimes(false), 4), "articleInfoList", first(articles(seed.articles), 4),
                "courseList", first(videoCourses(region), 4));
    }

    private List<Object> activityTimes(boolean hot) {
        long now = now();
        List<Time> l = new ArrayList<>();
        for (Time t : times.values()) if (t.stopTime >= now) l.add(t);
        if (hot) l.sort((x, y) -> y.people - x.people);
        else l.sort((x, y) -> Long.compare(x.startTime, y.startTime));
        List<Object> out = new ArrayList<>();
        for (Time t : l) out.add(timeInfo(t));
        return out;
    }

    private Map<String, Object> timeInfo(Time t) {
        Act a = t.act;
        return m("id", t.id, "startTime", t.startTime, "stopTime", t.stopTime, "peopleCount", t.people, "quotaPeopleCount", t.quota,
                "activity", m("id", a.id, "name", a.name, "bannerPic", a.pic, "description", a.desc, "minAge", a.minAge,
                        "maxAge", a.maxAge, "addressDetail", a.address));
    }

    private Reply enroll(User u, Time t, String phone, String code) {
        if (t == null) return fail("活动不存在");
        if (empty(phone) || !phone.matches("\\d{11}")) return fail("请输入正确的手机号码");
        if (t.stopTime < now()) return fail("活动已结束");
        for (Enroll e : enrolls) if (e.userId == u.id && e.timeId == t.id) return fail("您已报名该活动");
        if (t.people >= t.quota) return fail("名额已满");
        if (!phone.equals(u.mobile)) {
            String err = checkCode(phone, "enroll", code);
            if (err != null) return fail(err);
        }
        enrolls.add(enroll(u.id, t.id, phone, System.currentTimeMillis()));
        t.people++;
        return ok("报名成功", null);
    }

    private Enroll enroll(long user, long time, String phone, long at) {
        Enroll e = new Enroll();
        e.userId = user;
        e.timeId = time;
        e.phone = phone;
        e.createTime = at;
        return e;
    }

    private List<Object> myEnrolls(User u, boolean finished) {
        long now = now();
        List<Time> l = new ArrayList<>();
        for (Enroll e : enrolls) {
            Time t = times.get(e.timeId);
            if (e.userId == u.id && (t.stopTime < now) == finished) l.add(t);
        }
        l.sort((x, y) -> finished ? Long.compare(y.startTime, x.startTime) : Long.compare(x.startTime, y.startTime));
        List<Object> out = new ArrayList<>();
        for (Time t : l) out.add(timeInfo(t));
        return out;
    }

    private Reply removeEnroll(User u, long timeId) {
        for (Iterator<Enroll> it = enrolls.iterator(); it.hasNext(); ) {
            Enroll e = it.next();
            if (e.userId == u.id && e.timeId == timeId) { it.remove(); return ok("删除成功", null); }
        }
        return fail("报名记录不存在");
    }

    private Reply removeOldEnrolls(User u) {
        long now = now();
        enrolls.removeIf(e -> e.userId == u.id && times.get(e.timeId).stopTime < now);
        return ok("已清空过期报名", null);
    }

    private Reply signUp(User u, Req r) {
        JsonElement b = r.body;
        String name = trim(str(b, "name")), phone = trim(str(b, "phone"));
        long sex = num(str(b, "sex")), age = num(str(b, "age"));
        if (empty(name)) return fail("姓名不能为空");
        if (sex != 1 && sex != 2) return fail("请选择性别");
        if (age < 1 || age > 18) return fail("年龄不正确");
        if (empty(phone) || !phone.matches("\\d{11}")) return fail("请输入正确的手机号码");
        for (Map<String, Object> s : signUps) if (phone.equals(s.get("phone"))) return fail("该手机号已提交过，请勿重复提交");
        if (u == null || !phone.equals(u.mobile)) {
            String err = checkCode(phone, "enroll", trim(str(b, "messageCode")));
            if (err != null) return fail(err);
        }
        List<String> photos = new ArrayList<>();
        for (String k : new String[]{"picOneCFile", "picLifeFile"}) if (r.parts.containsKey(k)) photos.add(upload(r.parts.get(k)));
        signUps.add(m("name", name, "sex", sex, "age", age, "phone", phone, "userId", u == null ? 0 : u.id, "photos", photos,
                "createTime", System.currentTimeMillis()));
        System.setProperty("backend.signUpPhotos." + phone, String.join(",", photos));
        return ok("报名成功，请留意短信通知", null);
    }

    // ---------------------------------------------------------------- users, codes

    private Map<String, Object> userInfo(User u) {
        return m("id", u.id, "nickname", u.nickname, "sex", u.sex, "headPicUrl", headUrl(u), "mobile", u.mobile, "address", u.address,
                "evaluation", !trainPlans(u).isEmpty());
    }

    private String headUrl(User u) { return base + "/files/" + (u.headPic != null ? u.headPic : "head.png"); }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private Reply login(String mobile, String pwd, String session) {
        User u = byMobile(trim(mobile));
        if (u == null || pwd == null || !u.pwd.equals(hash(u.mobile, pwd))) return fail("账号或密码错误");
        String sid = empty(session) ? UUID.randomUUID().toString().replace("-", "") : session;
        sessions.put(sid, u.id);
        Reply r = ok("登录成功", userInfo(u));
        r.session = sid;
        return r;
    }

    private Reply sendMessageCode(User u, String mobile, String type) {
        if (empty(mobile) || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if ("1".equals(type)) {
            if (byMobile(mobile) != null) return fail("该手机号已注册");
        } else if ("2".equals(type)) {
            if (byMobile(mobile) == null) return fail("该手机号尚未注册");
        } else if ("3".equals(type)) {
            if (u == null) return needLogin();
            if (!mobile.equals(u.mobile)) return fail("请使用当前账号的手机号");
        } else return fail("验证码类型错误");
        sendCode(mobile, type);
        return ok("验证码已发送", null);
    }

    private Reply sendEnrollCode(String phone) {
        if (!phone.matches("\\d{11}")) return fail("请输入正确的手机号码");
        sendCode(phone, "enroll");
        return ok("验证码已发送", null);
    }

    private void sendCode(String mobile, String type) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expiry = System.currentTimeMillis() + Long.getLong("backend.smsTtlSeconds", 300L) * 1000;
        codes.put(type + "|" + mobile, c);
        BackendServer.recordCode(mobile, c.code);
    }

    /** Returns null when the code is right (and consumes it), else the message to show. */
    private String checkCode(String mobile, String type, String code) {
        Code c = codes.get(type + "|" + mobile);
        if (c == null) return "请先获取验证码";
        if (c.expiry < System.currentTimeMillis()) return "验证码已过期，请重新获取";
        if (!c.code.equals(code)) return "验证码错误";
        codes.remove(type + "|" + mobile);
        return null;
    }

    private Reply verifyMessageCode(User u, JsonElement b) {
        String mobile = trim(str(b, "mobile")), type = str(b, "messageType"), pwd = str(b, "pwd");
        if ("3".equals(type) && u == null) return needLogin();
        if (empty(mobile) || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if (empty(pwd) || pwd.trim().isEmpty()) return fail("密码不能为空");
        User who = byMobile(mobile);
        if ("1".equals(type) && who != null) return fail("该手机号已注册");
        if ("2".equals(type) && who == null) return fail("该手机号尚未注册");
        if ("3".equals(type) && !mobile.equals(u.mobile)) return fail("请使用当前账号的手机号");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return fail("验证码类型错误");
        String err = checkCode(mobile, type, trim(str(b, "messageCode")));
        if (err != null) return fail(err);
        if ("1".equals(type)) {
            who = new User();
            who.id = nextId++;
            who.mobile = mobile;
            users.put(who.id, who);
        }
        who.pwd = hash(mobile, pwd);
        return ok("1".equals(type) ? "注册成功，请登录" : "2".equals(type) ? "密码重置成功，请登录" : "密码修改成功，请重新登录", null);
    }

    private Reply editUser(User u, JsonElement b, Part head) {
        String nickname = str(b, "nickname"), sex = str(b, "sex"), address = str(b, "address");
        if (nickname != null) u.nickname = nickname.trim();
        if ("1".equals(sex) || "2".equals(sex)) u.sex = sex;
        if (address != null) u.address = address.trim();
        if (head != null && head.data.length > 0) u.headPic = upload(head);
        return ok("修改成功", userInfo(u));
    }

    private Reply feedback(User u, String contact, String info) {
        if (empty(info) || info.trim().isEmpty()) return fail("反馈内容不能为空");
        feedback.add(m("userId", u == null ? 0 : u.id, "contact", contact, "info", info, "createTime", System.currentTimeMillis()));
        BackendServer.recordFeedback(contact, info);
        return ok("感谢您的反馈", null);
    }

    private String upload(Part p) {
        String ext = p.filename != null && p.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
        String name = "up-" + (nextId++) + ext.toLowerCase();
        uploads.put(name, p.data);
        return name;
    }

    synchronized byte[] file(String name) throws Exception {
        if (uploads.containsKey(name)) return uploads.get(name);
        File f = new File(dir, "files/" + name);
        return name.matches("[A-Za-z0-9.-]+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    // ---------------------------------------------------------------- evaluations and training plans

    private List<Object> evaluations() {
        List<Object> l = new ArrayList<>();
        for (Eval e : evals.values()) l.add(m("id", e.id, "name", e.name, "clickNum", e.clicks, "detail", e.detail));
        return l;
    }

    private Reply evaluationDetail(Eval e) {
        if (e == null) {
            Reply r = fail("评测不存在");
            r.result = m("topics", new ArrayList<>(), "topicNum", 0);
            return r;
        }
        List<Object> topics = new ArrayList<>();
        for (Topic t : e.topics)
            topics.add(m("id", t.id, "name", t.name, "type", t.type, "topicStoreId", t.store, "options", gson.toJson(t.options)));
        return ok(m("id", e.id, "name", e.name, "clickNum", e.clicks, "detail", e.detail, "topicNum", e.topics.size(),
                "minChildBirthday", e.minBirth, "maxChildBirthday", e.maxBirth, "minChildTop", e.minTop, "maxChildTop", e.maxTop, "topics", topics));
    }

    private Reply evaluationResult(User u, JsonElement b) {
        Eval e = evals.get(num(str(b, "evaluationId")));
        if (e == null) return fail("评测不存在");
        String ids = str(b, "topicIds"), picks = str(b, "optionIndexs");
        if (empty(ids) || empty(picks)) return fail("请完成全部题目");
        String[] tids = ids.split(","), groups = picks.split(";", -1);
        Map<Long, long[]> score = new LinkedHashMap<>();
        for (int i = 0; i < tids.length && i < groups.length; i++) {
            Topic t = null;
            for (Topic x : e.topics) if (x.id == num(tids[i].trim())) t = x;
            if (t == null) continue;
            long got = 0, max = 0;
            for (Opt o : t.options) max = t.type == 2 ? max + Math.max(0, o.point) : Math.max(max, o.point);
            for (String g : groups[i].split(",")) {
                long k = num(g.trim());
                if (k >= 1 && k <= t.options.size()) got += t.options.get((int) k - 1).point;
                if (t.type == 1) break;
            }
            long[] s = score.computeIfAbsent(t.store, x -> new long[2]);
            s[0] += Math.min(got, max);
            s[1] += max;
        }
        if (score.isEmpty()) return fail("请完成全部题目");
        e.clicks++;
        List<Long> ranked = new ArrayList<>(score.keySet());
        ranked.sort((x, y) -> Double.compare(ratio(score.get(y)), ratio(score.get(x))));
        List<Store> good = new ArrayList<>(), bad = new ArrayList<>();
        for (long id : ranked) (ratio(score.get(id)) >= 0.6 ? good : bad).add(stores.get(id));
        if (good.isEmpty()) good.add(bad.remove(0)); // the relatively best dimension still counts as a strength
        Collections.reverse(bad);
        Plan p = new Plan();
        p.id = nextId++;
        p.userId = u.id;
        p.evalId = e.id;
        p.evalName = e.name;
        p.createTime = System.currentTimeMillis();
        p.childBirthday = (int) num(str(b, "childBirthday"));
        p.childTop = (int) Math.max(1, num(str(b, "childTop")));
        StringBuilder gd = new StringBuilder(), bd = new StringBuilder();
        List<String> gn = new ArrayList<>(), bn = new ArrayList<>();
        for (Store s : good) { gd.append(s.good); gn.add(s.name); for (Task t : s.tasks) p.goodTasks.add(t.id); }
        for (Store s : bad) { bd.append(s.bad); bn.add(s.name); for (Task t : s.tasks) p.badTasks.add(t.id); }
        p.good = gd.toString();
        p.bad = bad.isEmpty() ? "各方面发展均衡，继续保持。" : bd.toString();
        p.goodNames = String.join("、", gn);
        p.badNames = String.join("、", bn);
        plans.add(p);
        return ok("评测完成", m("goodDescription", p.good, "badDescription", p.bad, "userTrainPlanRecordId", p.id));
    }

    private static double ratio(long[] s) { return s[1] == 0 ? 0 : (double) s[0] / s[1]; }

    private List<Object> trainPlans(User u) {
        List<Object> l = new ArrayList<>();
        for (int i = plans.size() - 1; i >= 0; i--) {
            Plan p = plans.get(i);
            if (p.userId != u.id) continue;
            int total = p.goodTasks.size() + p.badTasks.size() - p.dropped.size();
            l.add(m("id", p.id, "evaluationName", p.evalName, "goodDescription", p.good, "goodTopicStoreNames", p.goodNames,
                    "badDescription", p.bad, "badTopicStoreNames", p.badNames, "childTop", p.childTop, "childBirthday", p.childBirthday,
                    "createTime", "" + p.createTime, "clickNum", evals.get(p.evalId).clicks, "completeDegree", p.done.size() + "/" + total));
        }
        return l;
    }

    private Plan plan(User u, long id) {
        for (Plan p : plans) if (p.id == id && p.userId == u.id) return p;
        return null;
    }

    private Reply delPlan(User u, Plan p) {
        if (p == null) return fail("训练计划不存在");
        plans.remove(p);
        return ok("删除成功", null);
    }

    private Map<String, Object> taskResult(Plan p) {
        List<Object> good = new ArrayList<>(), bad = new ArrayList<>();
        if (p != null) {
            for (long id : p.goodTasks) if (!p.dropped.contains(id)) good.add(taskInfo(p, tasks.get(id)));
            for (long id : p.badTasks) if (!p.dropped.contains(id)) bad.add(taskInfo(p, tasks.get(id)));
        }
        return m("childTop", p == null ? 1 : p.childTop, "childBirthday", p == null ? 0 : p.childBirthday,
                "goodDescription", p == null ? "" : p.good, "badDescription", p == null ? "" : p.bad, "goodTaskInfos", good, "badTaskInfos", bad);
    }

    private Map<String, Object> taskInfo(Plan p, Task t) {
        return m("id", t.id, "planId", p.id, "name", t.name, "detail", t.detail, "videoUrl", fileUrl(t.video),
                "videoPicUrl", fileUrl(t.pic), "completed", p.done.contains(t.id), "hardType", t.hard);
    }

    private Reply taskList(Plan p) {
        Reply r = p == null ? fail("训练计划不存在") : ok(null);
        r.result = taskResult(p);
        return r;
    }

    private Reply taskCompleted(Plan p, long taskId, String type) {
        if (p == null || !(p.goodTasks.contains(taskId) || p.badTasks.contains(taskId)) || p.dropped.contains(taskId)) return fail("任务不存在");
        if ("1".equals(type)) { p.done.add(taskId); return ok("恭喜你完成了任务", null); }
        if ("2".equals(type)) { p.done.remove(taskId); p.dropped.add(taskId); return ok("已放弃该任务", null); }
        return fail("任务类型错误");
    }

    // ---------------------------------------------------------------- HTML pages

    synchronized String html(String host, String path, Map<String, String> q) {
        base = "https://" + host;
        StringBuilder sb = new StringBuilder();
        String title;
        if (path.equals("/organization/osp")) {
            Org o = orgs.get(num(q.get("organizationId")));
            if (o == null) return null;
            title = o.name;
            sb.append(img(o.pic)).append(p("地址：" + o.address)).append(p("电话：" + o.phone)).append(p(detail(o))).append("<h3>课程</h3>");
            for (Course c : o.courses) sb.append("<p><b>").append(esc(c.name)).append("</b> ").append(esc(c.remark)).append("</p>");
        } else if (path.equals("/article/articleDetail")) {
            Article a = null;
            for (Article x : seed.articles) if (x.id == num(q.get("articleId"))) a = x;
            if (a == null) return null;
            a.views++;
            title = a.title;
            sb.append(p(a.author + " · " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(a.createTime)) + " · 阅读 " + a.views))
                    .append(img(a.pic)).append(p(a.profile));
            if (a.org > 0) sb.append(p(detail(orgs.get(a.org))));
        } else if (path.equals("/course/ospCourseInfo")) {
            Course c = courses.get(num(q.get("courseId")));
            if (c == null) return null;
            title = c.name;
            sb.append(!empty(c.video) ? "<video src=\"" + fileUrl(c.video) + "\" poster=\"" + fileUrl(c.pic) + "\" controls width=\"100%\"></video>" : img(c.pic))
                    .append(p(c.org.name + " · " + cats.get(c.cat).name)).append(p(c.remark)).append(p("地址：" + c.org.address));
        } else if (path.equals("/activity/ospActivity")) {
            Time t = times.get(num(q.get("id")));
            if (t == null) return null;
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            title = t.act.name;
            sb.append(img(t.act.pic)).append(p("时间：" + f.format(new Date(t.startTime)) + " 至 " + f.format(new Date(t.stopTime))))
                    .append(p("地点：" + t.act.address)).append(p("适合年龄：" + t.act.minAge + "-" + t.act.maxAge + "岁"))
                    .append(p("名额：" + t.people + "/" + t.quota + "人")).append(p(t.act.desc));
        } else return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:12px;line-height:1.6\"><h2>" + esc(title) + "</h2>"
                + sb + "</body></html>";
    }

    private String fileUrl(String name) { return empty(name) ? "" : base + "/files/" + name; }

    private String img(String name) { return "<img src=\"" + fileUrl(name) + "\" style=\"width:100%\">"; }

    private static String p(String text) { return "<p>" + esc(text) + "</p>"; }

    private static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ---------------------------------------------------------------- helpers

    /** The clock that ends activity times: this machine's, moved by -Dbackend.clockOffsetMs (tests let times end). */
    static long now() { return System.currentTimeMillis() + Long.getLong("backend.clockOffsetMs", 0L); }

    private static Reply ok(Object result) { return ok("成功", result); }

    private static Reply ok(String msg, Object result) {
        Reply r = new Reply();
        r.code = 1;
        r.msg = msg;
        r.result = result;
        return r;
    }

    private static Reply fail(String msg) {
        Reply r = ok(msg, null);
        r.code = 0;
        return r;
    }

    private static Reply needLogin() {
        Reply r = fail("请先登录");
        r.code = -1;
        return r;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, long page) {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * 10);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    private static <T> List<T> first(List<T> l, int n) { return l.subList(0, Math.min(n, l.size())); }

    /** A bare number, a numeric string, or a JSON string holding one. */
    static long num(Object v) {
        if (v instanceof JsonElement) v = ((JsonElement) v).isJsonPrimitive() ? ((JsonElement) v).getAsString() : null;
        if (v == null) return 0;
        try {
            return (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonElement b, String key) {
        if (b == null || !b.isJsonObject()) return null;
        JsonElement v = ((JsonObject) b).get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String trim(String s) { return s == null ? null : s.trim(); }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static double[] coords(String lngLat) {
        try {
            String[] p = lngLat.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in whole metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b)));
    }

    private static String hash(String salt, String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
