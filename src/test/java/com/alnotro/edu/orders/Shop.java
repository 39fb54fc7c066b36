package com.alnotro.edu.orders;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.utils.HttpRequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * A test's own members, collections, orders and payments, made at the API server stand-in with the
 * JSON the app's HttpRequestHelper builds, and the payment service's notices in its place.
 */
final class Shop {
    /**
     * Seeded from the clock so that separate runs start at different phone numbers.
     */
    private static int next = (int) (System.nanoTime() % 1000000);

    private Shop() {
    }

    /** A new member's mId; when bound, a free student number of the roll (S8001-S8010) is bound to it. */
    static String member(boolean bound) throws Exception {
        return member(phone(), bound);
    }

    /** A new bound member, logged in on the login screen as a person would; its mId. */
    static String loggedIn() throws Exception {
        // The password given here must match the one set at registration below.
        String phone = phone();
        member(phone, true);
        AppRun.login(phone, "123456");
        // The id the app holds once the login screen has logged this phone in.
        return Constant.memberShipId;
    }

    /**
     * Synchronized because next++ is not atomic; two callers must never get the same phone.
     */
    private static synchronized String phone() {
        // For example, next = 42 gives 100042, padded to seven digits: "13680100042".
        return String.format(Locale.US, "1368%07d", 100000 + next++ % 9000000);
    }

    private static String member(String phone, boolean bound) throws Exception {
        post(HttpRequestHelper.PostRandomCode, HttpRequestHelper.postRandomCode("1", phone, "1"));
        String mId = post(HttpRequestHelper.SaveReginster, HttpRequestHelper.saveReginster("1", phone, "家长", "123456",
                AppRun.server().lastCode(phone))).getJSONObject("data").getString("mId");
        // Runs only when bound; it tries S8001, S8002, ... in turn until one binds. For example, i
        // = 3 tries "S8003" with phone "13680000003".
        for (int i = 1; bound; i++) {
            if (i > 10) throw new AssertionError("S8001-S8010 are all bound");
            String tel = String.format(Locale.US, "136800000%02d", i);
            // Each try needs a fresh code for that number's own phone.
            post(HttpRequestHelper.PostRandomCode, HttpRequestHelper.postRandomCode("1", tel, "2"));
            JSONObject in = HttpRequestHelper.saveStudentNumber(String.format(Locale.US, "S80%02d", i), tel,
                    AppRun.server().lastCode(tel)).put("memberShip", mId);
            // Uses send, not post, because a status other than 1 is expected here: it means the
            // number is taken and the next one is tried.
            bound = new JSONObject(AppRun.send("api/Member/SaveStudentNumber", in.toString())).optInt("status") != 1;
        }
        return mId;
    }

    /** Puts the courses (lesson only, or with their material) in the cart and orders them: orderCode, money. */
    static JSONObject order(String mId, boolean material, String... courseIds) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String id : courseIds) {
            // Each answer's data is appended as it comes, with no separator added. The order call
            // takes the whole string.
            ids.append(post(HttpRequestHelper.PostShoppingCart,
                    HttpRequestHelper.postShoppingCart(id, "1", "1", mId, true, material)).getString("data"));
        }
        return post(HttpRequestHelper.PostOrder, HttpRequestHelper.postOrder(ids.toString(), mId)).getJSONObject("data");
    }

    /** The order's courses as GetOrder gives them (OrderCourseId, CommentId, ...). */
    static JSONArray courses(String mId, JSONObject order) throws Exception {
        return post(HttpRequestHelper.GetOrder, HttpRequestHelper.deleteOrder(mId, order.getString("orderCode")))
                .getJSONObject("data").getJSONArray("OrderCourseViewList");
    }

    /** Alipay's notice that the order is paid in full. */
    static void pay(JSONObject order) throws Exception {
        // total_fee is the money the server gave for the order, so the notice matches what the
        // order owes.
        notice("out_trade_no=" + order.getString("orderCode") + "&trade_status=TRADE_SUCCESS&total_fee="
                + order.getString("money"));
    }

    /** Alipay's notice that the paid order is refunded in full. */
    static void refund(JSONObject order) throws Exception {
        notice("out_trade_no=" + order.getString("orderCode") + "&trade_status=TRADE_CLOSED&refund_status=REFUND_SUCCESS");
    }

    /** A call to the server at that address of HttpRequestHelper's; the answer must be a success. */
    static JSONObject post(String url, JSONObject body) throws Exception {
        // HttpRequestHelper's urls are absolute, and AppRun.post takes the path after "api/". For
        // example, SERVER_Address + "api/Order/PostOrder" becomes "Order/PostOrder".
        return AppRun.post(url.replace(HttpRequestHelper.SERVER_Address + "api/", ""), body);
    }

    private static void notice(String form) throws Exception {
        String answer = AppRun.send("alipay/mobileNotify", form);
        // The notify address answers with plain text. Anything but "success" fails the test and
        // shows the form that was sent.
        if (!"success".equals(answer)) throw new AssertionError(form + ": " + answer);
    }
}
