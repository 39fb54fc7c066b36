// Stand-in for the app's HTTP API server (HttpRequestHelper.SERVER_Address, the screens' literal
// "api/<Controller>/<Action>" URLs and PayPresenter's PayModel call), for the payment services' notify
// calls to it (the paths of Constant.Alipay_NotifyUrl and Constant.Wechat_NotifyUrl, which a test makes in
// their place), and for the SMS/mail gateway that sends verification codes (the code is printed and kept).
// Every api request is a POST with a JSON body (or an empty/"0" body); every answer is
// {"status": int, "info": String, "data": ...}: 1 success, STATUS_BIND no bound student number, 0 failure
// with info saying why. The store lives in memory per instance, seeded from the test resource api-seed.json.
package com.alnotro.edu.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server stand-in, started by tests on a free loopback port: {@link #start()}, {@link #baseUrl()},
 * {@link #stop()}, and {@link #lastCode(String)} for the SMS/mail gateway's codes.
 */
public class ApiServer {
    /** The member has no bound student number: OkHttpHelper routes this status to onBind. */
    public static final int STATUS_BIND = 2;
    private static final int STATUS_OK = 1;
    private static final int STATUS_FAIL = 0;

    private interface Api {
        JSONObject call(JSONObject in) throws Exception;
    }

    private static class Fail extends Exception {
        final int status;

        Fail(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final String base;
    private final JSONObject seed;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, String[]> pages = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> failures = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private ApiServer() throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(read(ApiServer.class.getResourceAsStream("/api-seed.json")), StandardCharsets.UTF_8);
        seed = new JSONObject(text.replace("\"@/", "\"" + base));
        for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray array = seed.optJSONArray(key);
            if (array == null) continue;
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                rows.add(row);
                for (String url : new String[]{row.optString("DataUrl"), row.optString("ShareUrl")}) {
                    page(url, first(row, "Title", "tTitle", "sTitle", "cTitle"),
                            first(row, "Summary", "tSummary", "sSummary", "Content", "cDetail"));
                }
            }
            tables.put(key, rows);
        }
        for (String name : new String[]{"cart", "collects", "orders", "lines", "comments", "suggestions"}) {
            tables.put(name, new ArrayList<JSONObject>());
        }
        page(seed.getString("agreement"), "注册协议", "");
        page(seed.getString("appShare"), "应用分享", "");
        page(seed.getJSONObject("version").getString("Location"), "应用下载", "");
        routes();
        http.createContext("/", this::serve);
        http.start();
    }

    /** A web page of the server (the DataUrl/ShareUrl links the app opens): title and text. */
    private void page(String url, String title, String text) {
        if (url.startsWith(base)) pages.put("/" + url.substring(base.length()), new String[]{title, text});
    }

    /** "http://127.0.0.1:PORT/", the value for the app's server address. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to a phone number or mail address, or null. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /** A test's own call: the next call of that api ("Teacher/GetTeacher") is answered with a failure saying why. */
    public synchronized void failNext(String api, String info) {
        failures.put("/api/" + api, info);
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Api api) {
        routes.put("/api/" + path, api);
    }

    private void routes() {
        // catalogue
        on("GroupSchool/GetAllGroupSchool", in -> ok("", new JSONArray(t("groupSchools"))));
        on("GroupSchool/GetGroupSchoolByLocation", in -> {
            double lon = in.optDouble("jingDu"), lat = in.optDouble("weiDu");
            if (Double.isNaN(lon) || Double.isNaN(lat)) throw fail("缺少经纬度(jingDu, weiDu)");
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JSONObject s : t("groupSchools")) {
                double d = distance(lat, lon, s.getDouble("weiDu"), s.getDouble("jingDu"));
                if (d < best) {
                    best = d;
                    nearest = s;
                }
            }
            return ok("", nearest);
        });
        String[][] plain = {{"School/GetAllSchool", "schools"}, {"Grade/GetAllGrade", "grades"},
                {"ClassType/GetAllClassType", "classTypes"}, {"Subject/GetAllSubject", "subjects"},
                {"Project/GetAllProject", "projects"}, {"PageFirst/GetBanner", "banners"}};
        for (final String[] p : plain) {
            on(p[0], in -> ok("", new JSONArray(t(p[1]))));
        }
        String[][] typed = {{"Teacher/GetTeacher", "teachers", "tType"}, {"Article/GetArticle", "articles", "Type"},
                {"Resource/GetALlResource", "resources", "Type"}, {"Student/GetStudents", "students", ""},
                {"Resource/GetExamination", "examinations", ""}};
        for (final String[] p : typed) {
            on(p[0], in -> {
                String type = in.optString("id");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject row : t(p[1])) {
                    if (p[2].isEmpty() || type.isEmpty() || type.equals(row.optString(p[2]))) rows.add(row);
                }
                return ok("", page(in, rows));
            });
        }
        on("AppVersion/GetVersion", in -> ok("", seed.getJSONObject("version")));
        on("AppVersion/GetAppShare", in -> ok("", seed.getString("appShare")));
        on("Register/RegisterAgree", in -> ok("注册协议", seed.getString("agreement")));
        on("PayOrder/GetYouHuiForGuangDa", in -> ok("", seed.getString("guangDaPromotion")));

        // courses and collection
        on("Course/GetSelectCourse", in -> {
            String member = in.optString("memberShip");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : t("courses")) {
                if (is(in, "GroupId", c, "cGsId") && is(in, "GradeId", c, "cGId") && is(in, "ClassId", c, "cCtId")
                        && is(in, "SubjectId", c, "cSId") && is(in, "ProjectId", c, "cPId")) {
                    rows.add(course(c, member));
                }
            }
            return ok("", page(in, rows));
        });
        on("Course/GetSingleData", in -> ok("", course(courseOf(in.optString("id")), in.optString("memberShipId"))));
        on("CourseCollect/PostCourseId", in -> {
            JSONObject m = member(in);
            JSONObject c = courseOf(in.optString("id"));
            if (collectOf(m.getString("mId"), c.getString("cId")) != null) throw fail("已收藏过该课程");
            return ok("收藏成功", collect(m, c).getString("Id"));
        });
        on("CourseCollect/DeleteCourseCollect", in -> {
            JSONObject m = member(in);
            JSONObject col = find("collects", "Id", in.optString("id"));
            if (col == null || !col.getString("mId").equals(m.getString("mId"))) throw fail("没有这条收藏");
            t("collects").remove(col);
            return ok("取消收藏成功", null);
        });
        on("Member/GetCourseCollectData", in -> {
            JSONObject m = member(in);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject col : mine("collects", m)) {
                rows.add(course(find("courses", "cId", col.getString("courseId")), m.getString("mId")));
            }
            return ok("", page(in, rows));
        });
        on("CourseCollect/PostCourseList", in -> {
            JSONObject m = member(in);
            List<JSONObject> courses = new ArrayList<>();
            for (String id : ids(in.optString("strIds"))) courses.add(courseOf(id));
            if (courses.isEmpty()) throw fail("请先选择课程");
            for (JSONObject c : courses) {
                if (collectOf(m.getString("mId"), c.getString("cId")) == null) collect(m, c);
            }
            return ok("加入收藏成功", null);
        });

        // cart, order check, orders
        on("Course/PostShoppingCart", in -> {
            JSONObject m = bound(in);
            JSONObject c = courseOf(in.optString("courseId"));
            List<String> types = new ArrayList<>();
            if ("1".equals(in.optString("keCheng"))) types.add("0");
            if ("1".equals(in.optString("ziLiao"))) types.add("1");
            if (types.isEmpty()) throw fail("请选择课程或资料");
            if (types.contains("1") && c.getDouble("BookChargeCosts") <= 0) throw fail("该课程没有资料");
            if (c.getInt("cCount") <= 0) throw fail("该课程名额已满");
            StringBuilder added = new StringBuilder();
            for (String type : types) {
                boolean there = false;
                for (JSONObject row : mine("cart", m)) {
                    there |= row.getString("courseId").equals(c.getString("cId")) && row.getString("type").equals(type);
                }
                if (there) continue;
                JSONObject row = new JSONObject().put("Id", id()).put("mId", m.getString("mId"))
                        .put("courseId", c.getString("cId")).put("type", type);
                t("cart").add(row);
                added.append(row.getString("Id")).append(",");
            }
            if (added.length() == 0) throw fail("已在购物车中");
            return ok("加入购物车成功", added.toString());
        });
        on("ShoppingCart/GetAllShoppingCart", in -> {
            JSONArray rows = new JSONArray();
            for (JSONObject row : mine("cart", bound(in))) rows.put(cartRow(row));
            return ok("", rows);
        });
        on("ShoppingCart/DeleteAll", in -> {
            List<JSONObject> rows = cartRows(member(in), in.optString("strIds"));
            t("cart").removeAll(rows);
            return ok("删除成功", null);
        });
        on("OrderCheck/GetOrderCheck", in -> {
            JSONObject m = bound(in);
            return ok("", check(m, cartRows(m, in.optString("strIds"))));
        });
        on("Order/PostOrder", in -> {
            JSONObject m = bound(in);
            List<JSONObject> rows = cartRows(m, in.optString("selectIds"));
            JSONObject check = check(m, rows);
            for (JSONObject row : rows) {
                JSONObject c = find("courses", "cId", row.getString("courseId"));
                if (c.getInt("cCount") <= 0) throw fail(c.getString("cTitle") + " 名额已满");
            }
            JSONArray coupons = check.getJSONArray("DaiJinQuanList");
            String id = id();
            JSONObject order = new JSONObject().put("Id", id).put("mId", m.getString("mId"))
                    .put("OrderCode", "E" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id)
                    .put("OrderStatus", "0").put("AddTime", now()).put("Total", check.getString("TotalMoney"))
                    .put("YouHui", Double.parseDouble(check.getString("YouHuiMoney")))
                    .put("DaiJinQuan", check.getString("DaiJinQuanMoney")).put("PayMoney", check.getString("YingFuMoney"))
                    .put("PayMode", "").put("PayModeName", "未支付")
                    .put("couponId", coupons.length() > 0 ? coupons.getJSONObject(0).getString("Id") : "");
            JSONArray list = check.getJSONArray("CourseList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject v = list.getJSONObject(i);
                t("lines").add(new JSONObject().put("OrderCourseId", id()).put("OrderId", id)
                        .put("courseId", v.getString("ShoppingCartCourseId")).put("CourseType", v.getString("ShoppingCartType"))
                        .put("CourseCosts", v.getDouble("CourseCosts")).put("CourseYouHui", v.getDouble("YouHui"))
                        .put("CommentId", ""));
            }
            t("orders").add(order);
            t("cart").removeAll(rows);
            return ok("订单提交成功", new JSONObject().put("money", order.getString("PayMoney"))
                    .put("orderCode", order.getString("OrderCode")));
        });
        on("Member/GetOrderList", in -> {
            JSONObject m = member(in);
            String state = in.optString("orderType");
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> orders = mine("orders", m);
            for (int i = orders.size() - 1; i >= 0; i--) {
                String s = orders.get(i).getString("OrderStatus");
                if (state.isEmpty() ? !"1".equals(s) : state.equals(s)) rows.add(orderView(orders.get(i)));
            }
            return ok("", page(in, rows));
        });
        on("Member/GetOrder", in -> ok("", orderView(order(member(in), in.optString("orderCode")))));
        on("Order/DeleteOrder", in -> {
            JSONObject o = order(member(in), in.optString("orderCode"));
            if (!"0".equals(o.getString("OrderStatus"))) throw fail("只有待付款的订单可以删除");
            o.put("OrderStatus", "1");
            return ok("订单已删除", null);
        });

        // comments
        on("OrderComment/GetCommentCourse", in -> {
            JSONObject line = line(member(in), in.optString("orderCourseId"));
            String state = find("orders", "Id", line.getString("OrderId")).getString("OrderStatus");
            if (!"2".equals(state) && !"3".equals(state)) throw fail("订单付款后才能评价");
            return ok("", courseTimes(line, "course"));
        });
        on("OrderComment/AddComment", in -> {
            JSONObject line = line(member(in), in.optString("orderCourseId"));
            JSONObject o = find("orders", "Id", line.getString("OrderId"));
            if (!"2".equals(o.getString("OrderStatus"))) throw fail("该订单不是待评价状态");
            if (!line.getString("CommentId").isEmpty()) throw fail("该课程已评价");
            String remark = in.optString("remark").trim();
            double stars = in.optDouble("manYiDu");
            if (remark.isEmpty()) throw fail("请输入评价内容");
            if (!(stars >= 0 && stars <= 5)) throw fail("满意度应为0到5");
            String id = id();
            t("comments").add(new JSONObject().put("Id", id).put("mId", o.getString("mId"))
                    .put("OrderCourseId", line.getString("OrderCourseId")).put("manYiDu", (int) Math.round(stars))
                    .put("remark", remark));
            line.put("CommentId", id);
            boolean all = true;
            for (JSONObject l : t("lines")) {
                if (l.getString("OrderId").equals(o.getString("Id"))) all &= !l.getString("CommentId").isEmpty();
            }
            if (all) o.put("OrderStatus", "3");
            return ok("评价成功", null);
        });
        on("OrderComment/GetSingleComment", in -> {
            JSONObject m = member(in);
            JSONObject comment = find("comments", "Id", in.optString("commendId"));
            if (comment == null || !comment.getString("mId").equals(m.getString("mId"))) throw fail("没有这条评价");
            return ok("", courseTimes(find("lines", "OrderCourseId", comment.getString("OrderCourseId")), "Course")
                    .put("CommentManYiDu", String.valueOf(comment.getInt("manYiDu")))
                    .put("CommentRemark", comment.getString("remark")));
        });

        // payment
        on("PayOrder/PayModel", in -> {
            JSONObject m = bound(in);
            String channel = in.optString("channel");
            if (!Arrays.asList("alipay", "wx", "upacp").contains(channel)) throw fail("不支持的支付方式: " + channel);
            JSONObject o = unpaid(m, in.optString("order_no"));
            if (in.optLong("amount", -1) != cents(o)) throw fail("支付金额与订单金额不符");
            JSONObject charge = new JSONObject().put("id", "ch_" + id()).put("object", "charge")
                    .put("created", System.currentTimeMillis() / 1000).put("livemode", false).put("paid", false)
                    .put("channel", channel).put("order_no", o.getString("OrderCode")).put("amount", cents(o))
                    .put("currency", "cny").put("subject", "课程订单").put("body", "订单" + o.getString("OrderCode"))
                    .put("client_ip", "127.0.0.1").put("credential", new JSONObject().put(channel, new JSONObject()));
            if (!"upacp".equals(channel)) {
                charge.put("notify_url", base + ("alipay".equals(channel) ? "alipay/mobileNotify" : "weChat/payNotify"));
            }
            return ok("", charge.toString());
        });
        on("GuangDaPayOrder/PayMoneyForGuangDa", in -> {
            JSONObject o = unpaid(bound(in), in.optString("orderCode"));
            return ok("", base + "guangda/pay?orderCode=" + o.getString("OrderCode") + "&amount=" + o.getString("PayMoney"));
        });

        // members
        on("RandomCode/PostRandomCode", in -> {
            String account = account(in.optString("type"), in.optString("content"));
            String location = in.optString("location");
            boolean exists = find("members", "mLoginName", account) != null;
            if (Arrays.asList("0", "1", "3").contains(location) && exists) throw fail("该账号已注册");
            if ("4".equals(location) && !exists) throw fail("该账号未注册");
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            codes.put(account, code);
            System.out.println("[ApiServer] verification code for " + account + ": " + code);
            return ok("验证码已发送", null);
        });
        on("Register/SaveReginster", in -> {
            String name = account(in.optString("loginType"), in.optString("loginName"));
            if (in.optString("pwd").isEmpty()) throw fail("密码不能为空");
            if (find("members", "mLoginName", name) != null) throw fail("该账号已注册");
            code(name, in.optString("verifyCode"));
            JSONObject m = new JSONObject().put("mId", id()).put("mLoginName", name).put("mPwd", in.optString("pwd"))
                    .put("mNickName", in.optString("nickName", name))
                    .put("mIphone", "1".equals(in.optString("loginType")) ? name : "")
                    .put("mLoginType", in.optString("loginType")).put("mStuNumber", "").put("mAddTime", now());
            t("members").add(m);
            return ok("注册成功", memberView(m));
        });
        on("Login/GetUser", in -> {
            JSONObject m = find("members", "mLoginName", in.optString("txtUseName").trim());
            if (m == null) throw fail("账号不存在");
            if (!m.getString("mPwd").equals(in.optString("txtPwd"))) throw fail("密码错误");
            return ok("登录成功", memberView(m));
        });
        on("ThirdPartLogin/GetThirdPart", in -> {
            String appId = in.optString("appId"), type = in.optString("loginType");
            if (appId.isEmpty()) throw fail("缺少第三方账号");
            if (!"2".equals(type) && !"3".equals(type)) throw fail("不支持的登录方式: " + type);
            JSONObject m = null;
            for (JSONObject x : t("members")) {
                if (appId.equals(x.optString("appId")) && type.equals(x.optString("appType"))) m = x;
            }
            if (m == null) {
                m = new JSONObject().put("mId", id()).put("appId", appId).put("appType", type).put("mLoginName", "")
                        .put("mPwd", "").put("mNickName", in.optString("nickName")).put("mIphone", "")
                        .put("mLoginType", type).put("mStuNumber", "").put("mAddTime", now());
                t("members").add(m);
            }
            return ok("登录成功", memberView(m));
        });
        on("Member/SaveStudentNumber", in -> {
            JSONObject m = member(in);
            String number = in.optString("stuNum").trim(), phone = in.optString("telNum").trim();
            JSONObject student = find("roll", "StuNumber", number);
            if (student == null) throw fail("学员号不存在");
            if (!student.getString("Phone").equals(phone)) throw fail("手机号与学员号登记的手机号不符");
            JSONObject holder = find("members", "mStuNumber", number);
            if (holder != null && holder != m) throw fail("该学员号已被其他账号绑定");
            code(phone, in.optString("verifyCode"));
            m.put("mStuNumber", number);
            if (m.getString("mIphone").isEmpty()) m.put("mIphone", phone);
            return ok("绑定成功", number);
        });
        on("Member/GetStudentInfo", in -> {
            JSONObject s = find("roll", "StuNumber", bound(in).getString("mStuNumber"));
            return ok("", new JSONObject(s, new String[]{"Name", "Age", "Gender", "School", "Grade", "Address"}));
        });
        on("Member/ModifyPassWordSave", in -> {
            JSONObject m = member(in);
            if (!m.getString("mPwd").equals(in.optString("mPwdOld"))) throw fail("原密码错误");
            if (in.optString("mPwdNew").isEmpty()) throw fail("新密码不能为空");
            m.put("mPwd", in.optString("mPwdNew"));
            return ok("密码修改成功", null);
        });
        on("Register/SaveResetPassWord", in -> {
            JSONObject m = find("members", "mLoginName", in.optString("loginName").trim());
            if (m == null) throw fail("该账号未注册");
            if (in.optString("loginPwd").isEmpty()) throw fail("密码不能为空");
            code(m.getString("mLoginName"), in.optString("verifyCode"));
            m.put("mPwd", in.optString("loginPwd"));
            return ok("密码重置成功", null);
        });
        on("Member/SaveAccount", in -> {
            JSONObject m = member(in);
            String name = account(in.optString("loginType"), in.optString("loginName"));
            JSONObject holder = find("members", "mLoginName", name);
            if (holder != null && holder != m) throw fail("该账号已被使用");
            if (in.optString("loginPwd").isEmpty()) throw fail("密码不能为空");
            code(name, in.optString("verifyCode"));
            m.put("mLoginName", name).put("mPwd", in.optString("loginPwd")).put("mLoginType", in.optString("loginType"));
            if ("1".equals(in.optString("loginType"))) m.put("mIphone", name);
            return ok("账号设置成功，请重新登录", null);
        });
        on("AppSuggest/PostSuggest", in -> {
            String content = in.optString("content").trim();
            if (content.isEmpty()) throw fail("请输入反馈内容");
            t("suggestions").add(new JSONObject().put("mId", in.optString("memberShip")).put("content", content)
                    .put("AddTime", now()));
            return ok("提交成功，感谢您的反馈", null);
        });
    }

    // ---------------------------------------------------------------- store helpers

    private List<JSONObject> t(String table) {
        return tables.get(table);
    }

    private JSONObject find(String table, String key, String value) {
        for (JSONObject row : t(table)) {
            if (row.optString(key).equals(value)) return row;
        }
        return null;
    }

    private List<JSONObject> mine(String table, JSONObject member) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : t(table)) {
            if (row.getString("mId").equals(member.getString("mId"))) rows.add(row);
        }
        return rows;
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private static Fail fail(String info) {
        return new Fail(STATUS_FAIL, info);
    }

    private static JSONObject ok(String info, Object data) throws JSONException {
        return new JSONObject().put("status", STATUS_OK).put("info", info).put("data", data);
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    /** PageIndex is 1-based; without PageSize the whole list. */
    private static JSONArray page(JSONObject in, List<JSONObject> rows) {
        int size = in.optInt("PageSize"), from = size > 0 ? (Math.max(1, in.optInt("PageIndex", 1)) - 1) * size : 0;
        return new JSONArray(rows.subList(Math.min(from, rows.size()), size > 0 ? Math.min(rows.size(), from + size) : rows.size()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Money to the cent, as a server sends it. */
    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static long cents(JSONObject order) throws JSONException {
        return Math.round(Double.parseDouble(order.getString("PayMoney")) * 100);
    }

    private static String first(JSONObject row, String... keys) {
        for (String key : keys) {
            if (!row.optString(key).isEmpty()) return row.optString(key);
        }
        return "";
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A course filter: absent, empty or "0" means all. */
    private static boolean is(JSONObject in, String key, JSONObject course, String field) {
        String want = in.optString(key);
        return want.isEmpty() || "0".equals(want) || want.equals(course.optString(field));
    }

    // ---------------------------------------------------------------- members

    private String account(String type, String name) throws Fail {
        name = name.trim();
        if ("1".equals(type) ? !name.matches("^1[3-9]\\d{9}$")
                : !"0".equals(type) || !name.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
            throw fail("手机号码或邮箱格式不正确");
        }
        return name;
    }

    private void code(String account, String code) throws Fail {
        if (code.isEmpty() || !code.equals(codes.get(account))) throw fail("验证码错误");
        codes.remove(account);
    }

    private JSONObject member(JSONObject in) throws Fail {
        String id = in.optString("memberShip");
        JSONObject m = id.isEmpty() ? null : find("members", "mId", id);
        if (m == null) throw fail("请先登录");
        return m;
    }

    /** The member, who must have a bound student number to buy. */
    private JSONObject bound(JSONObject in) throws Fail {
        JSONObject m = member(in);
        if (m.optString("mStuNumber").isEmpty()) throw new Fail(STATUS_BIND, "请先绑定学员号");
        return m;
    }

    private static JSONObject memberView(JSONObject m) throws JSONException {
        return new JSONObject(m, new String[]{"mId", "mLoginName", "mNickName", "mIphone", "mLoginType", "mStuNumber",
                "mAddTime"}).put("mIsLogin", "1");
    }

    // ---------------------------------------------------------------- courses, cart, orders

    private JSONObject courseOf(String id) throws Fail {
        JSONObject c = find("courses", "cId", id);
        if (c == null) throw fail("课程不存在");
        return c;
    }

    private String name(String table, String id) {
        JSONObject row = find(table, "Id", id);
        return row == null ? "" : row.optString("Name");
    }

    private JSONObject collectOf(String member, String course) {
        for (JSONObject col : t("collects")) {
            if (col.optString("mId").equals(member) && col.optString("courseId").equals(course)) return col;
        }
        return null;
    }

    private JSONObject collect(JSONObject m, JSONObject c) throws JSONException {
        JSONObject col = new JSONObject().put("Id", id()).put("mId", m.getString("mId")).put("courseId", c.getString("cId"));
        t("collects").add(col);
        return col;
    }

    private JSONObject course(JSONObject c, String member) throws JSONException {
        JSONObject col = collectOf(member, c.getString("cId"));
        return new JSONObject(c.toString()).put("GroupSchoolName", name("groupSchools", c.getString("cGsId")))
                .put("GradeName", name("grades", c.getString("cGId"))).put("ClassTypeName", name("classTypes", c.getString("cCtId")))
                .put("SubjectName", name("subjects", c.getString("cSId"))).put("ProjectName", name("projects", c.getString("cPId")))
                .put("IsCollect", col == null ? "0" : "1").put("CourseCollectId", col == null ? "" : col.getString("Id"));
    }

    /** A cart row as the cart and the order check read it; courses bought by a student get the old-student price. */
    private JSONObject cartRow(JSONObject row) throws JSONException {
        JSONObject c = find("courses", "cId", row.getString("courseId"));
        boolean lesson = "0".equals(row.getString("type"));
        double costs = lesson ? c.getDouble("cCosts") : c.getDouble("BookChargeCosts");
        double youHui = lesson ? round(costs - c.getDouble("OldStudent")) : 0;
        JSONObject grade = find("grades", "Id", c.getString("cGId"));
        return new JSONObject().put("ShoppingCartID", row.getString("Id")).put("ShoppingCartType", row.getString("type"))
                .put("ShoppingCartCourseId", c.getString("cId")).put("CourseTitle", c.getString("cTitle"))
                .put("CourseCosts", costs).put("YouHuiType", youHui).put("YouHui", youHui).put("ChengJiao", round(costs - youHui))
                .put("IsYouHui", youHui > 0 ? "1" : "0").put("CourseGroupSchoolName", name("groupSchools", c.getString("cGsId")))
                .put("CourseGradeId", c.getString("cGId")).put("CourseGradeName", name("grades", c.getString("cGId")))
                .put("GradeType", grade == null ? "" : grade.optString("Type"))
                .put("CourseClasstypeId", c.getString("cCtId")).put("CourseClassTypeName", name("classTypes", c.getString("cCtId")))
                .put("CourseSubjectId", c.getString("cSId")).put("CourseSubjectName", name("subjects", c.getString("cSId")))
                .put("CoursePorjectId", c.getString("cPId")).put("CourseProjectName", name("projects", c.getString("cPId")))
                .put("CourseCount", c.getString("cCount")).put("CourseBuyCount", c.getString("cBuyCount"))
                .put("CoutseStatus", c.getString("CourseStatus")).put("CourseAddress", c.getString("cAddress"));
    }

    private List<JSONObject> cartRows(JSONObject m, String list) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids(list)) {
            JSONObject row = find("cart", "Id", id);
            if (row == null || !row.getString("mId").equals(m.getString("mId"))) throw fail("购物车中没有这一项: " + id);
            rows.add(row);
        }
        if (rows.isEmpty()) throw fail("请先选择商品");
        return rows;
    }

    /** Totals of the chosen cart rows with the best coupon the member still has. */
    private JSONObject check(JSONObject m, List<JSONObject> rows) throws JSONException {
        JSONArray list = new JSONArray();
        double total = 0, youHui = 0;
        for (JSONObject row : rows) {
            JSONObject v = cartRow(row);
            list.put(v);
            total += v.getDouble("CourseCosts");
            youHui += v.getDouble("YouHui");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JSONObject best = null;
        for (JSONObject coupon : t("coupons")) {
            boolean used = false;
            for (JSONObject o : mine("orders", m)) {
                used |= !"1".equals(o.getString("OrderStatus")) && coupon.getString("Id").equals(o.getString("couponId"));
            }
            if (!used && today.compareTo(coupon.getString("beginDate")) >= 0 && today.compareTo(coupon.getString("endDate")) <= 0
                    && total - youHui >= coupon.getDouble("minMoney")
                    && (best == null || coupon.getDouble("moneyValue") > best.getDouble("moneyValue"))) {
                best = coupon;
            }
        }
        JSONArray coupons = new JSONArray();
        if (best != null) coupons.put(new JSONObject(best.toString()).put("DaJinQuanId", best.getString("Id")));
        double djq = best == null ? 0 : best.getDouble("moneyValue");
        return new JSONObject().put("TotalMoney", money(total)).put("YouHuiMoney", money(youHui))
                .put("DaiJinQuanMoney", money(djq)).put("YingFuMoney", money(total - youHui - djq))
                .put("DaiJinQuanList", coupons).put("CourseList", list);
    }

    private JSONObject order(JSONObject m, String code) throws Exception {
        JSONObject o = find("orders", "OrderCode", code);
        if (o == null || !o.getString("mId").equals(m.getString("mId")) || "1".equals(o.getString("OrderStatus"))) {
            throw fail("订单不存在");
        }
        return o;
    }

    private JSONObject unpaid(JSONObject m, String code) throws Exception {
        JSONObject o = order(m, code);
        if (!"0".equals(o.getString("OrderStatus"))) throw fail("该订单不是待付款状态");
        return o;
    }

    private JSONObject line(JSONObject m, String orderCourseId) throws Exception {
        JSONObject line = find("lines", "OrderCourseId", orderCourseId);
        if (line == null || !find("orders", "Id", line.getString("OrderId")).getString("mId").equals(m.getString("mId"))) {
            throw fail("订单中没有这门课程");
        }
        return line;
    }

    private JSONObject orderView(JSONObject o) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject l : t("lines")) {
            if (!l.getString("OrderId").equals(o.getString("Id"))) continue;
            JSONObject c = find("courses", "cId", l.getString("courseId"));
            list.put(new JSONObject(l, new String[]{"OrderCourseId", "OrderId", "CourseType", "CourseCosts", "CourseYouHui",
                    "CommentId"}).put("CourseTitle", c.getString("cTitle")).put("CourseCount", c.getString("cCount"))
                    .put("CourseBuyCount", c.getString("cBuyCount")).put("CourseStatus", c.getString("CourseStatus"))
                    .put("CourseIsDel", c.getString("CourseIsDel"))
                    .put("orderState", l.getString("CommentId").isEmpty() ? o.getString("OrderStatus") : "3"));
        }
        return new JSONObject(o, new String[]{"Id", "OrderCode", "OrderStatus", "AddTime", "Total", "YouHui", "DaiJinQuan",
                "PayMoney", "PayMode", "PayModeName"}).put("OrderCourseViewList", list);
    }

    /** The bought course's title, cost, dates and place, keys starting with prefix ("course" or "Course"). */
    private JSONObject courseTimes(JSONObject line, String prefix) throws JSONException {
        JSONObject c = find("courses", "cId", line.getString("courseId"));
        return new JSONObject().put(prefix + "Title", c.getString("cTitle")).put(prefix + "Costs", money(line.getDouble("CourseCosts")))
                .put(prefix + "BeginDate", c.getString("cBeginDate")).put(prefix + "EndDae", c.getString("cEndDate"))
                .put(prefix + "BeginTime", c.getString("cBeginTime")).put(prefix + "EndTime", c.getString("cEndTime"))
                .put(prefix + "Address", c.getString("cAddress"));
    }

    /** The payment service reports an order paid; null when accepted, else why not. */
    private String paid(String code, long cents, String mode, String modeName) throws JSONException {
        JSONObject o = find("orders", "OrderCode", code);
        if (o == null) return "订单不存在";
        if (!"0".equals(o.getString("OrderStatus"))) return mode.equals(o.getString("PayMode")) ? null : "该订单不是待付款状态";
        if (cents != cents(o)) return "支付金额与订单金额不符";
        o.put("OrderStatus", "2").put("PayMode", mode).put("PayModeName", modeName);
        for (JSONObject l : t("lines")) {
            if (!l.getString("OrderId").equals(o.getString("Id")) || !"0".equals(l.getString("CourseType"))) continue;
            JSONObject c = find("courses", "cId", l.getString("courseId"));
            c.put("cCount", c.getInt("cCount") - 1).put("cBuyCount", c.getInt("cBuyCount") + 1);
        }
        return null;
    }

    /** The payment service reports a paid order refunded in full (state 4); null when accepted, else why not. */
    private String refunded(String code) throws JSONException {
        JSONObject o = find("orders", "OrderCode", code);
        if (o == null || !"2".equals(o.getString("OrderStatus")) && !"3".equals(o.getString("OrderStatus"))) return "订单未付款";
        o.put("OrderStatus", "4");
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        try {
            if (routes.containsKey(path)) {
                JSONObject answer;
                try {
                    if (failures.containsKey(path)) throw fail(failures.remove(path));
                    answer = routes.get(path).call(body.startsWith("{") ? new JSONObject(body) : new JSONObject());
                } catch (Fail f) {
                    answer = new JSONObject().put("status", f.status).put("info", f.getMessage());
                } catch (JSONException e) {
                    answer = new JSONObject().put("status", STATUS_FAIL).put("info", "请求格式错误: " + e.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            } else if (path.equals("/alipay/mobileNotify")) {
                // Alipay's asynchronous notice: form fields out_trade_no, trade_status, total_fee (yuan)
                Map<String, String> f = new HashMap<>();
                // Alipay's asynchronous notices also carry sign and sign_type fields. This stub
                // reads neither of them and acts on any form body that has the fields it looks at.
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) f.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                String status = f.get("trade_status"), fee = f.get("total_fee");
                // a full refund closes the trade: TRADE_CLOSED with refund_status REFUND_SUCCESS
                String why = "REFUND_SUCCESS".equals(f.get("refund_status")) ? refunded(f.get("out_trade_no"))
                        : !"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status) ? "trade_status " + status
                        : fee == null || !fee.matches("\\d+(\\.\\d+)?") ? "total_fee " + fee
                        : paid(f.get("out_trade_no"), Math.round(Double.parseDouble(fee) * 100), "1", "支付宝");
                send(ex, 200, "text/plain; charset=utf-8", why == null ? "success" : "fail");
            } else if (path.equals("/weChat/payNotify")) {
                // WeChat Pay's notice: XML with out_trade_no, result_code, total_fee (fen)
                String fee = xml(body, "total_fee");
                String why = !"SUCCESS".equals(xml(body, "result_code")) ? "result_code " + xml(body, "result_code")
                        : fee == null || !fee.matches("\\d+") ? "total_fee " + fee
                        : paid(xml(body, "out_trade_no"), Long.parseLong(fee), "2", "微信支付");
                send(ex, 200, "text/xml; charset=utf-8", "<xml><return_code><![CDATA[" + (why == null ? "SUCCESS" : "FAIL")
                        + "]]></return_code><return_msg><![CDATA[" + (why == null ? "OK" : why) + "]]></return_msg></xml>");
            } else if (path.equals("/guangda/pay")) {
                send(ex, 200, "text/html; charset=utf-8", html("光大云支付", "订单号 " + ex.getRequestURI().getQuery()
                        + "<br>(银行支付页面的替身)"));
            } else if (pages.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", html(pages.get(path)[0], pages.get(path)[1]));
            } else if (path.startsWith("/stub-img/") && ApiServer.class.getResource(path) != null) {
                byte[] png = read(ApiServer.class.getResourceAsStream(path));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
            } else {
                send(ex, 404, "application/json; charset=utf-8",
                        new JSONObject().put("status", STATUS_FAIL).put("info", "没有这个接口: " + path).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static String xml(String body, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + tag + ">").matcher(body);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String html(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
