/*
 * Stand-in for the app's backend (hosts api.jobs.example, api.service.example, api.app-host.example and
 * api.jobapp.example, port 3000), which cannot be had here. It answers every call the app makes
 * with the rules the app relies on, from in-memory state seeded from seed.json beside
 * this directory. It is reached through Java's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>); it dispatches on method + path and ignores the host.
 *
 * Request: {version, origin, param}; param = Base64(DESede/CBC/PKCS5Padding(json)), key = "123" zero-padded to
 * 24 bytes, IV = 8 zero bytes. GET/DELETE in the query, POST/PUT as a JSON body, uploads as multipart/form-data
 * with the file in field "data". Reply: always HTTP 200 {errno, errmsg, data}; errno 0 = ok.
 * Verification codes are printed to the log in place of the SMS gateway (and kept for lastCode).
 *
 * Seed accounts (all passwords "123456", stored as SHA-1 lowercase hex):
 *   store 13900000001 / store1@jobs.example: account 1, main store 101 + branch 102, score 25, price 10 per mobile
 *   store 13900000002: account 2, store 201, score 5 (not enough for one mobile)
 *   store 13900000003: account 3, store 301, frozen
 *   persons 13800000001 (1001), 13800000002 (1002), 13800000003 (1003, has applied to job 1)
 * System property stubserver.codeTtlMs sets how long a code stays valid (default 10 minutes);
 * stubserver.seed the seed file (default stubs/server/seed.json).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final String HOST = "http://api.jobs.example:3000";
    static final String[] GRADE = {"工作环境", "公司地址", "面试者态度", "面试者形象"};
    static final int PAGE = 10;
    static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYsGQdAAOqAeMAb3cMAAAAAElFTkSuQmCC");

    interface Handler { Object handle(JSONObject p, Map<String, byte[]> up) throws Exception; }

    static class Err extends RuntimeException {
        final int no;
        Err(int no, String msg) { super(msg); this.no = no; }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final JSONArray industries, welfare, pcd, accounts, stores, jobs, persons, activities;
    private final JSONArray apps = new JSONArray(), evas = new JSONArray();
    private final Set<String> paid = new LinkedHashSet<>();          // "<org account>:<person>"
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sentCodes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Random rnd = new Random();
    private long seq = 5000;

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + s.port()
                + " (clients: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
        Thread.currentThread().join();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The verification code last sent to this mobile, or null. */
    public synchronized String lastCode(String mobile) { return sentCodes.get(mobile); }

    private StandInServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stubserver.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8));
        industries = seed.getJSONArray("industries");
        for (JSONObject i : each(industries))
            for (JSONObject o : each(i.getJSONArray("occupations"))) o.put("industryId", i.get("id"));
        welfare = seed.getJSONArray("welfare");
        pcd = seed.getJSONArray("pcd");
        accounts = seed.getJSONArray("orgAccounts");
        stores = seed.getJSONArray("stores");
        for (JSONObject s : each(stores)) {
            s.put("picUrl", HOST + "/files/placeholder.png");
            s.put("album", new JSONArray());
            if (s.get("parentId") == null) find(accounts, "userId", s.get("accountId")).put("storeId", s.get("orgId"));
        }
        jobs = seed.getJSONArray("jobs");
        persons = new JSONArray();
        for (JSONObject p : each(seed.getJSONArray("persons"))) {
            JSONObject n = newPerson();
            n.putAll(p);
            persons.add(n);
        }
        activities = seed.getJSONArray("activities");
        for (JSONObject a : each(activities)) {
            a.put("url", HOST + "/static/" + a.getString("page") + ".html");
            a.put("picUrl", HOST + "/files/placeholder.png");
        }
        for (JSONObject a : each(seed.getJSONArray("applications"))) {
            JSONObject j = find(jobs, "jobId", a.get("jobId"));
            JSONObject n = obj("id", ++seq, "userId", a.getLongValue("userId"), "jobId", j.get("jobId"), "orgId",
                    j.get("orgId"), "createTime", a.getLongValue("createTime"), "hidden", false,
                    "log", new JSONArray());
            setStatus(n, 100, a.getLongValue("createTime"));
            apps.add(n);
        }
        files.put("placeholder.png", PLACEHOLDER);
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    // ------------------------------------------------------------------ endpoints

    private void on(String route, Handler h) { routes.put(route, h); }

    private void routes() {
        // meta
        on("GET /meta/industry", (p, u) -> {
            JSONArray r = new JSONArray();
            for (JSONObject i : each(industries)) r.add(pick(i, "id", "name"));
            return r;
        });
        on("GET /meta/occupation", (p, u) -> must(industries, "id", id(p, "industryId"), "行业不存在").getJSONArray("occupations"));
        on("GET /meta/tags", (p, u) -> {
            JSONArray r = new JSONArray();
            for (JSONObject w : each(welfare)) if (w.getIntValue("type") == p.getIntValue("type")) r.add(w);
            return r;
        });
        on("GET /meta/allConfig", (p, u) -> obj("pcd", pcd, "inoc", industries, "welfare", welfare));

        // person accounts
        on("POST /user/account/code", (p, u) -> {
            String m = str(p, "mobile");
            if (!m.matches("[0-9]{11}")) throw new Err(102, "手机号格式不正确");
            String c = String.format("%06d", rnd.nextInt(1000000));
            codes.put(m, c);
            sentCodes.put(m, c);
            codeExpiry.put(m, System.currentTimeMillis() + Long.getLong("stubserver.codeTtlMs", 600000L));
            System.out.println("[stand-in server] verification code for " + m + ": " + c);
            return null;
        });
        on("POST /user/account/register", (p, u) -> {
            String m = str(p, "mobile"), pwd = str(p, "pwd");
            if (find(persons, "mobile", m) != null) throw new Err(102, "该手机号已注册");
            checkCode(m, str(p, "code"));
            JSONObject n = newPerson();
            n.put("userId", ++seq);
            n.put("mobile", m);
            n.put("pwd", pwd);
            persons.add(n);
            return null;
        });
        on("PUT /user/account/resetPwd", (p, u) -> {
            String m = str(p, "mobile"), pwd = str(p, "pwd");
            JSONObject n = find(persons, "mobile", m);
            if (n == null) throw new Err(306, "账号未注册");
            checkCode(m, str(p, "code"));
            n.put("pwd", pwd);
            return null;
        });
        on("POST /user/account/login", (p, u) -> {
            JSONObject n = find(persons, "mobile", str(p, "account"));
            if (n == null) throw new Err(306, "账号未注册");
            if (!str(p, "pwd").equalsIgnoreCase(n.getString("pwd"))) throw new Err(307, "密码错误");
            n.put("lastLoginTime", System.currentTimeMillis());
            return String.valueOf(n.getLongValue("userId"));
        });
        on("PUT /user/account/newPwd", (p, u) -> newPwd(me(p), p));
        on("PUT /user/account/resetMobile", (p, u) -> {
            JSONObject n = me(p);
            String m = str(p, "mobile");
            JSONObject o = find(persons, "mobile", m);
            if (o != null && o != n) throw new Err(102, "该手机号已被其他账号使用");
            checkCode(m, str(p, "code"));
            n.put("mobile", m);
            return null;
        });

        // person profile
        on("GET /user", (p, u) -> personView(me(p)));
        on("PUT /user", (p, u) -> {
            JSONObject n = me(p);
            merge(n, kvs(p), "realName", "gender", "brief", "beginWorkYear", "birth", "education", "originProvinceId",
                    "originProvinceName", "originCityId", "originCityName", "originDistrictId", "originDistrictName");
            return null;
        });
        on("PUT /user/resume", (p, u) -> {
            JSONObject r = me(p).getJSONObject("resume");
            for (String k : new String[]{"currentIndustryId", "currentOccupationId"})
                if (p.get(k) != null) r.put(k, p.getIntValue(k));      // null = unchanged
            JSONArray h = p.getJSONArray("jobHistory");
            if (h != null) {
                if (h.size() > 3) throw new Err(102, "工作经历最多3个");
                JSONArray n = new JSONArray();
                for (JSONObject j : each(h))
                    n.add(obj("industryId", j.getIntValue("industryId"), "occupationId", j.getIntValue("occupationId")));
                r.put("jobHistory", n);
            }
            return null;
        });
        on("GET /user/album", (p, u) -> me(p).getJSONArray("album"));
        on("DELETE /user/album", (p, u) -> removePic(me(p).getJSONArray("album"), str(p, "picId")));
        on("POST /user/album", (p, u) -> {
            JSONObject img = saveImage(u);
            me(p).getJSONArray("album").add(img);
            return img;
        });
        on("POST /user/headerPic", (p, u) -> {
            me(p).put("headerUrl", saveImage(u).getString("url"));
            return null;
        });
        on("GET /user/config", (p, u) -> me(p).getJSONObject("config"));
        on("PUT /user/config", (p, u) -> {
            merge(me(p).getJSONObject("config"), kvs(p), "isNotice", "noticeTimeFrom", "noticeTimeTo",
                    "isNoticePartTime", "isNoticeAllTime");
            return null;
        });

        // jobs and stores, person side
        on("GET /jobs", (p, u) -> nearbyStores(p));
        on("GET /user/org/jobs", (p, u) -> {
            JSONObject s = store(id(p, "orgId"));
            s.put("views", s.getIntValue("views") + 1);
            JSONObject n = p.get("userId") == null ? null : find(persons, "userId", p.get("userId"));
            Set<Integer> tags = new HashSet<>();
            if (n != null) {
                JSONObject r = n.getJSONObject("resume");
                tags.add(r.getIntValue("currentOccupationId"));
                for (JSONObject h : each(r.getJSONArray("jobHistory"))) tags.add(h.getIntValue("occupationId"));
            }
            JSONArray all = new JSONArray(), rec = new JSONArray();
            for (JSONObject j : jobsOf(s)) {
                all.add(jobView(j));
                if (tags.contains(j.getIntValue("occupationId"))) rec.add(jobView(j));
            }
            if (rec.isEmpty()) rec.addAll(all.subList(0, Math.min(2, all.size())));
            return obj("logoUrl", s.get("picUrl"), "address", s.get("address"), "aveLevel", aveLevel(s),
                    "jobRecommendList", rec, "jobList", all);
        });
        on("GET /job", (p, u) -> jobView(must(jobs, "jobId", id(p, "jobId"), "职位不存在")));
        on("GET /org", (p, u) -> {
            JSONObject s = store(id(p, "orgId"));
            JSONObject r = pick(s, "storeName", "picUrl", "address", "telephone", "industryId", "brief", "workTimeFrom",
                    "workTimeTo", "areaFrom", "areaTo", "employNumFrom", "employNumTo");
            JSONArray g = new JSONArray();
            for (int i = 0; i < GRADE.length; i++) g.add(obj("key", GRADE[i], "value", grade(s, i)));
            r.put("grade", g);
            return r;
        });
        on("GET /org/album", (p, u) -> store(id(p, "orgId")).getJSONArray("album"));

        // applications, person side
        on("POST /user/application", (p, u) -> {
            JSONObject n = me(p), j = must(jobs, "jobId", id(p, "jobId"), "职位不存在");
            if (j.getBooleanValue("isImported")) throw new Err(102, "该职位请直接电话联系");
            if (n.getString("realName").isEmpty()) throw new Err(102, "请先完善个人资料");
            for (JSONObject a : each(apps))
                if (a.getLongValue("userId") == n.getLongValue("userId") && a.getLongValue("jobId") == j.getLongValue("jobId"))
                    throw new Err(102, "您已申请过该职位");
            long now = System.currentTimeMillis();
            JSONObject a = obj("id", ++seq, "userId", n.get("userId"), "jobId", j.get("jobId"), "orgId", j.get("orgId"),
                    "createTime", now, "hidden", false, "log", new JSONArray());
            setStatus(a, 100, now);
            apps.add(a);
            return a.get("id");
        });
        on("GET /user/application/allJobId", (p, u) -> {
            JSONArray r = new JSONArray();
            for (JSONObject a : appsOf(me(p), false)) r.add(a.getLongValue("jobId"));
            return r;
        });
        on("GET /user/applications", (p, u) -> {
            JSONArray r = new JSONArray();
            for (JSONObject a : page(appsOf(me(p), true), p)) {
                JSONObject j = find(jobs, "jobId", a.get("jobId")), s = store(a.getLongValue("orgId"));
                JSONObject v = pick(j, "jobId", "jobTitle", "salaryFrom", "salaryTo");
                v.putAll(obj("jobLogId", a.get("id"), "orgId", a.get("orgId"), "status", a.get("status"), "address",
                        s.get("address"), "picUrl", s.get("picUrl"), "createTime", a.get("createTime"), "updateTime", a.get("updateTime")));
                r.add(v);
            }
            return obj("list", r);
        });
        on("DELETE /user/application", (p, u) -> {
            JSONObject a = myApp(p, "jobLogId");
            a.put("hidden", true);
            return null;
        });
        on("GET /user/application/log", (p, u) -> myApp(p, "appId").getJSONArray("log"));

        // evaluations
        on("POST /user/eva/org", (p, u) -> {
            JSONObject n = me(p), s = store(id(p, "orgId"));
            String content = p.getString("content");
            if (content == null || content.isEmpty()) throw new Err(101, "评论不能为空");
            boolean hired = false;
            for (JSONObject a : appsOf(n, false))
                hired |= a.getLongValue("orgId") == s.getLongValue("orgId") && a.getIntValue("status") == 300;
            if (!hired) throw new Err(300, "被该门店录用后才能评价");
            for (JSONObject e : each(evas))
                if (e.getLongValue("userId") == n.getLongValue("userId") && e.getLongValue("orgId") == s.getLongValue("orgId"))
                    throw new Err(102, "您已评价过该门店");
            JSONObject e = obj("id", ++seq, "userId", n.get("userId"), "orgId", s.get("orgId"), "content", content,
                    "createTime", System.currentTimeMillis());
            for (int i = 1; i <= 4; i++) {
                float v = p.getFloatValue("eva" + i);
                if (v < 0 || v > 5) throw new Err(102, "评分应在0到5之间");
                e.put("eva" + i, v);
            }
            evas.add(e);
            return e.get("id");
        });
        on("GET /user/eva/allOrgEva", (p, u) -> {
            JSONArray r = new JSONArray();
            long me = me(p).getLongValue("userId");
            for (JSONObject e : each(evas)) if (e.getLongValue("userId") == me) r.add(pick(e, "orgId"));
            return r;
        });

        on("GET /activity/list", (p, u) -> {
            List<JSONObject> l = new ArrayList<>(each(activities));
            l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            JSONArray r = new JSONArray();
            for (JSONObject a : page(l, p)) r.add(pick(a, "title", "brief", "picUrl", "url", "createTime"));
            return obj("list", r);
        });

        // store accounts
        on("POST /org/account/login", (p, u) -> {
            String acc = str(p, "account");
            JSONObject a = find(accounts, "mobile", acc);
            if (a == null) a = find(accounts, "email", acc);
            if (a == null) throw new Err(301, "商家账号不存在");
            if (!str(p, "pwd").equalsIgnoreCase(a.getString("pwd"))) throw new Err(307, "密码错误");
            JSONObject main = store(a.getLongValue("storeId"));
            JSONArray children = new JSONArray();
            for (JSONObject s : each(stores))
                if (s.getLongValue("parentId") == main.getLongValue("orgId") && s.getLongValue("orgId") != main.getLongValue("orgId"))
                    children.add(obj("storeId", s.get("orgId"), "storeName", s.get("storeName")));
            return obj("userId", a.get("userId"), "storeId", main.get("orgId"), "storeName", main.get("storeName"),
                    "parentName", a.get("parentName"), "picUrl", main.get("picUrl"), "childStoreList", children);
        });
        on("PUT /org/account/newPwd", (p, u) -> newPwd(org(p), p));

        // store side
        on("GET /org/jobs", (p, u) -> {
            JSONObject s = myStore(p);
            JSONArray r = new JSONArray();
            for (JSONObject j : jobsOf(s)) {
                JSONObject v = pick(j, "jobId", "orgId", "jobTitle", "isParttime", "isImported", "telephone", "createTime",
                        "salaryFrom", "salaryTo", "welfare", "jobDuty", "jobRequire", "occupationId");
                v.put("logo", s.get("picUrl"));
                r.add(v);
            }
            return r;
        });
        on("PUT /org/job", (p, u) -> {
            JSONObject j = must(jobs, "jobId", id(p, "jobId"), "职位不存在"), kvs = kvs(p);
            owned(org(p), store(j.getLongValue("orgId")));
            if (kvs.get("occupationId") != null && occupation(kvs.getIntValue("occupationId")) == null)
                throw new Err(102, "职位类别不存在");
            if (kvs.get("title") != null) j.put("jobTitle", kvs.get("title"));
            merge(j, kvs, "occupationId", "jobTitle", "jobDuty", "jobRequire", "welfare", "isParttime");
            // the salary group sends 0 as null (both null = negotiable), so an empty group means negotiable
            if (kvs.isEmpty() || kvs.containsKey("salaryFrom") || kvs.containsKey("salaryTo")) {
                j.put("salaryFrom", kvs.getIntValue("salaryFrom"));
                j.put("salaryTo", kvs.getIntValue("salaryTo"));
            }
            return null;
        });
        on("PUT /org", (p, u) -> {
            JSONObject s = myStore(p), kvs = kvs(p);
            if (kvs.get("name") != null) s.put("storeName", kvs.get("name"));
            if (kvs.get("desc") != null) s.put("brief", kvs.get("desc"));
            merge(s, kvs, "storeName", "brief", "address", "telephone", "workTimeFrom", "workTimeTo", "industryId");
            return null;
        });
        on("POST /org/headerPic", (p, u) -> {
            myStore(p).put("picUrl", saveImage(u).getString("url"));
            return null;
        });
        on("POST /org/album", (p, u) -> {
            JSONObject s = myStore(p), img = saveImage(u);
            s.getJSONArray("album").add(img);
            return img;
        });
        on("DELETE /org/album", (p, u) -> {
            JSONObject a = org(p);
            String pic = str(p, "picId");
            for (JSONObject s : each(stores))
                if (s.getLongValue("accountId") == a.getLongValue("userId") && find(s.getJSONArray("album"), "picId", pic) != null)
                    return removePic(s.getJSONArray("album"), pic);
            throw new Err(304, "图片不存在");
        });
        on("GET /org/scoreAndConfig", (p, u) -> pick(account(myStore(p)), "score", "priceApp", "isFreezed"));
        on("PUT /org/pay/person", (p, u) -> {
            JSONObject a = account(myStore(p)), n = person(id(p, "nearUserId"));
            String key = a.get("userId") + ":" + n.get("userId");
            if (paid.contains(key)) return null;
            if (a.getBooleanValue("isFreezed")) throw new Err(503, "账户已被冻结");
            if (a.getIntValue("score") < a.getIntValue("priceApp")) throw new Err(501, "积分不足");
            a.put("score", a.getIntValue("score") - a.getIntValue("priceApp"));
            paid.add(key);
            return null;
        });
        on("GET /org/payedPerson", (p, u) -> {
            String prefix = account(myStore(p)).get("userId") + ":";
            JSONArray r = new JSONArray();
            for (String k : paid)
                if (k.startsWith(prefix)) {
                    JSONObject n = person(Long.parseLong(k.substring(prefix.length())));
                    JSONObject v = pick(n, "mobile", "birth", "education", "gender", "headerUrl", "realName");
                    v.put("id", n.getLongValue("userId"));
                    r.add(v);
                }
            return r;
        });
        on("GET /org/job/recommendPerson", (p, u) -> {
            JSONObject s = myStore(p);
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject n : each(persons)) {
                if (n.get("lat") == null || n.getString("realName").isEmpty()) continue;
                float d = (float) dist(s, n.getDoubleValue("lat"), n.getDoubleValue("lng"));
                if (d > 20000) continue;
                JSONObject v = pick(n, "gender", "headerUrl", "realName", "birth", "lastLoginTime");
                v.put("id", n.getLongValue("userId"));
                v.put("distance", d);
                near.add(v);
            }
            near.sort((a, b) -> Float.compare(a.getFloatValue("distance"), b.getFloatValue("distance")));
            return new JSONArray(new ArrayList<Object>(page(near, p)));
        });
        on("GET /org/job/recommendPersonDetail", (p, u) -> {
            org(p);
            return personView(person(id(p, "candidateId")));
        });
        on("GET /org/candidateDetail", (p, u) -> {
            JSONObject a = org(p), n = person(id(p, "candidateId"));
            JSONObject app = p.get("ojuId") == null ? null : find(apps, "id", p.get("ojuId"));
            if (app != null && app.getIntValue("status") == 100
                    && store(app.getLongValue("orgId")).getLongValue("accountId") == a.getLongValue("userId"))
                setStatus(app, 101, System.currentTimeMillis());           // viewed
            JSONObject r = pick(n, "gender", "headerUrl", "realName", "beginWorkYear", "birth", "brief", "originCityId");
            JSONObject res = n.getJSONObject("resume");
            r.putAll(pick(res, "currentIndustryId", "currentOccupationId"));
            JSONArray h = res.getJSONArray("jobHistory");
            for (int i = 0; i < h.size(); i++) {
                r.put("industry" + (i + 1), h.getJSONObject(i).get("industryId"));
                r.put("occupation" + (i + 1), h.getJSONObject(i).get("occupationId"));
            }
            JSONArray pics = new JSONArray();
            for (JSONObject img : each(n.getJSONArray("album"))) pics.add(img.get("url"));
            r.put("pics", pics);
            r.put("isPayed", paid.contains(a.get("userId") + ":" + n.get("userId")));
            return r;
        });
        on("GET /org/candidates", (p, u) -> {
            JSONObject s = myStore(p);
            int g = p.getIntValue("status");
            List<Integer> want = g == 10 ? Arrays.asList(100, 101) : g == 20 ? Arrays.asList(200)
                    : g == 30 ? Arrays.asList(199, 299, 300) : g == 99 ? null : Collections.<Integer>emptyList();
            if (want != null && want.isEmpty()) throw new Err(102, "状态参数非法");
            long jobId = p.getLongValue("jobId");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : each(apps))
                if (a.getLongValue("orgId") == s.getLongValue("orgId") && (jobId == 0 || a.getLongValue("jobId") == jobId)
                        && (want == null || want.contains(a.getIntValue("status")))) l.add(a);
            l.sort(NEWEST);
            JSONArray r = new JSONArray();
            for (JSONObject a : page(l, p)) {
                JSONObject n = person(a.getLongValue("userId"));
                JSONObject v = pick(n, "userId", "mobile", "gender", "headerUrl", "realName", "birth", "education");
                v.putAll(obj("ojuId", a.get("id"), "status", a.get("status"), "createTime", a.get("createTime"),
                        "jobTitle", find(jobs, "jobId", a.get("jobId")).get("jobTitle")));
                r.add(v);
            }
            return obj("list", r);
        });
        on("PUT /org/application/status", (p, u) -> {
            JSONObject a = org(p), app = must(apps, "id", id(p, "appId"), "申请不存在");
            owned(a, store(app.getLongValue("orgId")));
            int from = app.getIntValue("status"), to = p.getIntValue("status");
            boolean ok = (from == 100 || from == 101) ? (to == 101 || to == 199 || to == 200)
                    : from == 200 && (to == 299 || to == 300);
            if (!ok) throw new Err(102, "申请状态不能从" + from + "变为" + to);
            setStatus(app, to, System.currentTimeMillis());
            return null;
        });
    }

    // ------------------------------------------------------------------ rules and views

    static final Comparator<JSONObject> NEWEST = (a, b) -> a.getLongValue("createTime") != b.getLongValue("createTime")
            ? Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")) : Long.compare(b.getLongValue("id"), a.getLongValue("id"));

    private JSONObject nearbyStores(JSONObject p) {
        double lat = p.getDoubleValue("lat"), lng = p.getDoubleValue("lng");
        JSONObject n = p.get("userId") == null ? null : find(persons, "userId", p.get("userId"));
        if (n != null) n.putAll(obj("lat", lat, "lng", lng, "lastLoginTime", System.currentTimeMillis()));
        Integer ind = p.getInteger("industryId"), occ = p.getInteger("occupationId");
        int salary = p.getIntValue("salaryFrom");
        JSONArray wf = p.getJSONArray("welfare");
        Boolean pt = p.getBoolean("isParttime");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject s : each(stores)) {
            JSONArray js = new JSONArray();
            for (JSONObject j : jobsOf(s)) {
                JSONObject o = occupation(j.getIntValue("occupationId"));
                if (ind != null && (o == null || o.getIntValue("industryId") != ind)) continue;
                if (occ != null && j.getIntValue("occupationId") != occ) continue;
                if (salary > 0 && Math.max(j.getIntValue("salaryFrom"), j.getIntValue("salaryTo")) < salary) continue;
                if (wf != null && !j.getJSONArray("welfare").containsAll(wf)) continue;
                if (pt != null && j.getBooleanValue("isParttime") != pt) continue;
                js.add(obj("jobId", j.get("jobId"), "title", j.get("jobTitle"), "salaryFrom", j.get("salaryFrom"), "salaryTo", j.get("salaryTo")));
            }
            int d = (int) Math.round(dist(s, lat, lng));
            if (js.isEmpty() || d > 30000) continue;
            hits.add(obj("orgId", s.get("orgId"), "orgName", s.get("storeName"), "brandName", s.get("brandName"),
                    "distance", d, "jobs", js));
        }
        int order = p.getIntValue("order");
        hits.sort((a, b) -> {
            JSONObject x = store(a.getLongValue("orgId")), y = store(b.getLongValue("orgId"));
            int c = order == 2 ? Float.compare(aveLevel(y), aveLevel(x))
                    : order == 3 ? Integer.compare(y.getIntValue("views"), x.getIntValue("views")) : 0;
            return c != 0 ? c : Integer.compare(a.getIntValue("distance"), b.getIntValue("distance"));
        });
        int from = Math.min(Math.max(0, p.getIntValue("from")), hits.size());
        List<JSONObject> pg = hits.subList(from, Math.min(from + PAGE, hits.size()));
        String cacheId = p.getString("cacheId");
        return obj("count", hits.size(), "jobCount", from + pg.size(), "cacheId", cacheId != null ? cacheId : "c" + (++seq),
                "list", new JSONArray(new ArrayList<Object>(pg)));
    }

    private JSONObject jobView(JSONObject j) {
        JSONObject v = pick(j, "jobId", "orgId", "jobTitle", "salaryFrom", "salaryTo", "welfare", "jobDuty", "jobRequire",
                "telephone", "createTime");
        v.put("isImported", j.getBooleanValue("isImported"));
        v.put("isPartTime", j.getBooleanValue("isParttime"));
        return v;
    }

    private JSONObject personView(JSONObject n) {
        JSONObject v = pick(n, "userId", "mobile", "realName", "gender", "headerUrl", "beginWorkYear", "birth", "brief",
                "education", "originProvinceId", "originProvinceName", "originCityId", "originCityName", "originDistrictId",
                "originDistrictName", "resume");
        JSONObject r = n.getJSONObject("resume");
        boolean[] filled = {!n.getString("realName").isEmpty(), n.getLongValue("birth") != 0,
                n.getIntValue("beginWorkYear") != 0, !n.getString("brief").isEmpty(), !n.getString("originCityName").isEmpty(),
                !n.getString("headerUrl").isEmpty(), r.getIntValue("currentOccupationId") != 0,
                !r.getJSONArray("jobHistory").isEmpty(), !n.getJSONArray("album").isEmpty()};
        int c = 0;
        for (boolean f : filled) if (f) c++;
        v.put("percent", Math.round(c * 100f / filled.length));
        return v;
    }

    private static JSONObject newPerson() {
        return obj("realName", "", "gender", 0, "headerUrl", "", "beginWorkYear", 0, "birth", 0L, "brief", "",
                "education", "", "originProvinceId", 0, "originProvinceName", "", "originCityId", 0, "originCityName", "",
                "originDistrictId", 0, "originDistrictName", "", "album", new JSONArray(),
                "resume", obj("currentIndustryId", 0, "currentOccupationId", 0, "jobHistory", new JSONArray()),
                "config", obj("isNotice", true, "noticeTimeFrom", 9, "noticeTimeTo", 21, "isNoticePartTime", true,
                        "isNoticeAllTime", true));
    }

    private float grade(JSONObject s, int i) {
        float sum = 0;
        int c = 0;
        for (JSONObject e : each(evas))
            if (e.getLongValue("orgId") == s.getLongValue("orgId")) { sum += e.getFloatValue("eva" + (i + 1)); c++; }
        return c == 0 ? 0 : sum / c;
    }

    private float aveLevel(JSONObject s) {
        float sum = 0;
        for (int i = 0; i < GRADE.length; i++) sum += grade(s, i);
        return sum / GRADE.length;
    }

    private static void setStatus(JSONObject app, int status, long time) {
        app.put("status", status);
        app.put("updateTime", time);
        app.getJSONArray("log").add(obj("toStatus", status, "time", time));
    }

    private List<JSONObject> appsOf(JSONObject n, boolean visibleOnly) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : each(apps))
            if (a.getLongValue("userId") == n.getLongValue("userId") && !(visibleOnly && a.getBooleanValue("hidden"))) l.add(a);
        l.sort(NEWEST);
        return l;
    }

    private JSONObject myApp(JSONObject p, String key) {
        JSONObject a = must(apps, "id", id(p, key), "申请不存在");
        if (a.getLongValue("userId") != me(p).getLongValue("userId")) throw new Err(300, "无权操作该申请");
        return a;
    }

    private List<JSONObject> jobsOf(JSONObject s) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : each(jobs)) if (j.getLongValue("orgId") == s.getLongValue("orgId")) l.add(j);
        l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return l;
    }

    private JSONObject occupation(int id) {
        for (JSONObject i : each(industries)) {
            JSONObject o = find(i.getJSONArray("occupations"), "id", id);
            if (o != null) return o;
        }
        return null;
    }

    private synchronized void checkCode(String mobile, String code) {
        String c = codes.get(mobile);
        if (c == null || !c.equals(code)) throw new Err(402, "验证码错误");
        if (codeExpiry.get(mobile) < System.currentTimeMillis()) throw new Err(402, "验证码已过期，请重新获取");
        codes.remove(mobile);
    }

    private static Object newPwd(JSONObject acc, JSONObject p) {
        if (!str(p, "oldPwd").equalsIgnoreCase(acc.getString("pwd"))) throw new Err(307, "原密码错误");
        acc.put("pwd", str(p, "newPwd"));
        return null;
    }

    private JSONObject saveImage(Map<String, byte[]> up) {
        byte[] b = up.get("data");
        if (b == null || b.length == 0) throw new Err(101, "缺少上传文件");
        String id = String.valueOf(++seq), name = id + (imageType(b).endsWith("png") ? ".png" : ".jpg");
        files.put(name, b);
        return obj("picId", id, "url", HOST + "/files/" + name);
    }

    private static Object removePic(JSONArray album, String picId) {
        JSONObject img = find(album, "picId", picId);
        if (img == null) throw new Err(304, "图片不存在");
        album.remove(img);
        return null;
    }

    // ------------------------------------------------------------------ lookups

    private JSONObject me(JSONObject p) { return person(id(p, "userId")); }

    private JSONObject person(long id) {
        JSONObject n = find(persons, "userId", id);
        if (n == null) throw new Err(302, "用户不存在");
        return n;
    }

    private JSONObject org(JSONObject p) {
        JSONObject a = find(accounts, "userId", id(p, "userId"));
        if (a == null) throw new Err(301, "商家账号不存在");
        return a;
    }

    private JSONObject store(long orgId) { return must(stores, "orgId", orgId, "门店不存在"); }

    private JSONObject account(JSONObject store) { return find(accounts, "userId", store.get("accountId")); }

    /** The store named by orgId, which must belong to the acting org account. */
    private JSONObject myStore(JSONObject p) { return owned(org(p), store(id(p, "orgId"))); }

    private static JSONObject owned(JSONObject acc, JSONObject s) {
        if (s.getLongValue("accountId") != acc.getLongValue("userId")) throw new Err(300, "无权操作该门店");
        return s;
    }

    private static JSONObject must(JSONArray a, String k, Object v, String msg) {
        JSONObject o = find(a, k, v);
        if (o == null) throw new Err(304, msg);
        return o;
    }

    private static JSONObject find(JSONArray a, String k, Object v) {
        for (JSONObject o : each(a)) if (String.valueOf(o.get(k)).equals(String.valueOf(v))) return o;
        return null;
    }

    private static List<JSONObject> each(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static <T> List<T> page(List<T> all, JSONObject p) {
        int from = (Math.max(1, p.getIntValue("pageNo")) - 1) * PAGE;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(from + PAGE, all.size()));
    }

    private static long id(JSONObject p, String k) {
        if (p.get(k) == null) throw new Err(101, "缺少参数：" + k);
        return p.getLongValue(k);
    }

    private static String str(JSONObject p, String k) {
        String s = p.getString(k);
        if (s == null || s.isEmpty()) throw new Err(101, "缺少参数：" + k);
        return s;
    }

    private static JSONObject kvs(JSONObject p) {
        JSONObject k = p.getJSONObject("kvs");
        if (k == null) throw new Err(101, "缺少参数：kvs");
        return k;
    }

    /** Copies the given keys of kvs that are present and not null; whole numbers stay int (birth: long). */
    private static void merge(JSONObject to, JSONObject kvs, String... keys) {
        for (String k : keys) {
            Object v = kvs.get(k);
            if (v == null) continue;
            if (v instanceof Number) v = k.equals("birth") ? (Object) ((Number) v).longValue() : (Object) ((Number) v).intValue();
            to.put(k, v);
        }
    }

    private static JSONObject pick(JSONObject s, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) if (s.get(k) != null) o.put(k, s.get(k));
        return o;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static double dist(JSONObject s, double lat, double lng) {
        double la1 = Math.toRadians(s.getDoubleValue("lat")), la2 = Math.toRadians(lat);
        double dLa = la2 - la1, dLo = Math.toRadians(lng - s.getDoubleValue("lng"));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] b = files.get(path.substring(7));
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, imageType(b), b);
                return;
            }
            if (path.startsWith("/static/")) {
                String html = staticPage(path.substring(8));
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            int errno = 0;
            String msg = "ok";
            Object data = null;
            try {
                Handler h = routes.get(m + " " + path);
                if (h == null) throw new Err(304, "接口不存在：" + m + " " + path);
                Map<String, byte[]> up = new HashMap<>();
                data = h.handle(params(ex, up), up);
            } catch (Err e) {
                errno = e.no;
                msg = e.getMessage();
            } catch (Exception e) {
                errno = 200;
                msg = "服务器错误：" + e;
                e.printStackTrace();
            }
            if (data == null) data = new JSONObject();
            JSONObject r = obj("errno", errno, "errmsg", msg.replaceAll("[\\t\\r\\n]", " "), "data", data);
            System.out.println("[stand-in server] " + m + " " + path + " -> " + errno + (errno == 0 ? "" : " " + msg));
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject params(HttpExchange ex, Map<String, byte[]> up) throws IOException {
        Map<String, String> f = new HashMap<>();
        query(ex.getRequestURI().getRawQuery(), f);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (b.find()) multipart(body, b.group(1), f, up);
        } else if (body.length > 0) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) for (Map.Entry<String, Object> e : JSON.parseObject(s).entrySet())
                f.put(e.getKey(), String.valueOf(e.getValue()));
            else query(s, f);
        }
        String c = f.get("param");
        if (c == null || c.isEmpty()) return new JSONObject();
        String json;
        try {
            Cipher ci = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            ci.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("123".getBytes(StandardCharsets.UTF_8), 24), "DESede"),
                    new IvParameterSpec(new byte[8]));
            json = new String(ci.doFinal(Base64.getDecoder().decode(c.replace(' ', '+').replaceAll("\\s", ""))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Err(102, "参数非法（无法解密）");
        }
        JSONObject p = JSON.parseObject(json);
        return p == null ? new JSONObject() : p;
    }

    private static void query(String q, Map<String, String> f) throws IOException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] b, String boundary, Map<String, String> f, Map<String, byte[]> up) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int s = i + d.length;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
            int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s), n = h < 0 ? -1 : indexOf(b, d, h + 4);
            if (n < 0) break;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, n - 2));
            Matcher nm = name.matcher(head);
            if (nm.find()) {
                if (head.toLowerCase(Locale.ROOT).contains("filename=") || nm.group(1).equals("data")) up.put(nm.group(1), content);
                else f.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            i = n;
        }
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/jpeg";
    }

    private String staticPage(String name) {
        String title = null, text = null;
        if (name.equals("private.html")) {
            title = "隐私政策";
            text = "我们仅为帮助您找到工作和联系门店而收集手机号、简历与位置信息，不会向第三方出售您的个人信息。"
                    + "门店需使用积分才能查看您的手机号。您可以随时在应用中修改或删除自己的资料和相册。";
        }
        for (JSONObject a : each(activities))
            if (name.equals(a.getString("page") + ".html") && title == null) { title = a.getString("title"); text = a.getString("brief"); }
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
