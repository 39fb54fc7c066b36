/*
 * Drives OrderPayActivity for orders that member 63 places at the server through Carts.order,
 * opened the way the order check opens it. payWith taps a payment option and takes the Ping++
 * request the screen starts for result. It builds Ping++'s PaymentActivity from that request,
 * feeds its result back to the payment screen and returns the charge JSON for checks on channel,
 * amount and order number. Pingpp's test answer is set to "fail" after each test, so only a test
 * that sets "success" itself gets a paid result. The bank option and an order that is already paid
 * are checked without Ping++.
 */
package com.alnotro.edu.shoppingcar;

import android.content.Intent;
import android.view.View;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.mine.OrderCenterActivity;
import com.alnotro.edu.ui.shoppingcar.CompleteActivity;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment screen (OrderPayActivity, PayPresenter) with the Ping++ stand-in, and the completion screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppCase {
    private static final String MEMBER = "63", PHONE = "13660000063";

    @After
    public void unpaid() {
        // Resetting the answer after each test keeps a "success" set by one test from reaching the
        // next.
        Pingpp.setAnswerForTest("fail");
    }

    /** Logs in and opens the payment screen for a new order of these, as the order check does. */
    private static OrderPayActivity pay(String... items) throws Exception {
        AppRun.login(PHONE, "123456");
        // Toasts from earlier screens are cleared so that payWith's check sees only this screen's
        // toasts.
        ShadowToast.reset();
        return Robolectric.buildActivity(OrderPayActivity.class, Carts.order(MEMBER, items)).setup().get();
    }

    private static Shopcar order(OrderPayActivity pay) {
        return (Shopcar) pay.getIntent().getSerializableExtra("shopcar");
    }

    /** Taps that option's row and plays the Ping++ screen the app opens with the charge; gives the charge. */
    private static JSONObject payWith(OrderPayActivity pay, int option) throws Exception {
        pay.findViewById(option).performClick();
        // The tap leads either to a start of Ping++ or to a toast. A toast means the app refused
        // before paying, and the assertion that follows then fails with it.
        AppRun.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null
                || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult ping = shadowOf(pay).getNextStartedActivityForResult();
        // Drops the plain started-activity record of the same start, so later started() checks see
        // only starts made after payment.
        shadowOf(pay).getNextStartedActivity();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, ping.requestCode);
        // create() is enough for PaymentActivity to set the result that is handed back to the
        // payment screen.
        PaymentActivity answer = Robolectric.buildActivity(PaymentActivity.class, ping.intent).create().get();
        shadowOf(pay).receiveResult(ping.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        return new JSONObject(ping.intent.getStringExtra("charge"));
    }

    @Test
    public void alipayAnsweredUnpaidShowsFailureAndTheMenuLeadsToTheOrderCentre() throws Exception {
        OrderPayActivity pay = pay("101z");
        JSONObject charge = payWith(pay, R.id.alipayLayout);
        assertEquals("alipay", charge.getString("channel"));
        // The charge amount is in fen: 101z's material at 80.00 × 100 = 8000.
        assertEquals(8000, charge.getInt("amount"));
        assertEquals(order(pay).getOrderCode(), charge.getString("order_no"));
        // An unpaid answer shows the failure toast and leaves the payment screen open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // The toolbar's order-centre item still works after a failed payment.
        Carts.menu(pay, R.id.menu_ordercenter);
        AppRun.started(pay, OrderCenterActivity.class);
    }

    @Test
    public void wechatPaidOpensCompletionWhichLeadsToTheOrderCentre() throws Exception {
        // Only this test sets a paid answer; the @After puts it back to "fail".
        Pingpp.setAnswerForTest("success");
        OrderPayActivity pay = pay("105z");
        assertEquals("wx", payWith(pay, R.id.wechatLayout).getString("channel"));
        // A paid answer finishes the payment screen and opens the completion screen. Its
        // look_order button opens OrderCenterActivity with complete set to "ok" and finishes.
        assertTrue(pay.isFinishing());
        CompleteActivity done = AppRun.open(pay, CompleteActivity.class);
        done.findViewById(R.id.look_order).performClick();
        Intent next = AppRun.started(done, OrderCenterActivity.class);
        assertEquals("ok", next.getStringExtra("complete"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void unionPayChargesTheOrderAmountRoundedToFen() throws Exception {
        OrderPayActivity pay = pay("113");
        String money = order(pay).getMoney();
        // The order amount must end in a non-zero second decimal, so the fen conversion is tested
        // on a value with cents.
        assertTrue(money, money.matches("\\d+\\.\\d[1-9]"));
        JSONObject charge = payWith(pay, R.id.yinlianLayout);
        assertEquals("upacp", charge.getString("channel"));
        // A cents value times 100 in double can fall just below the whole fen, so the expected
        // amount is rounded, not truncated.
        assertEquals(Math.round(Double.parseDouble(money) * 100), charge.getLong("amount"));
    }

    @Test
    public void guangDaShowsThePromotionAndOpensTheBankPage() throws Exception {
        OrderPayActivity pay = pay("101z");
        View root = pay.getWindow().getDecorView();
        // Waits until the promotion line has loaded before the bank option is tapped.
        AppRun.waitFor(() -> text(root, R.id.fav1).equals("光大银行卡支付，满500元立减20元"));
        root.findViewById(R.id.guangdaLayout).performClick();
        ShadowActivity.IntentForResult bank = AppRun.startedForResult(pay);
        // The bank page opens in WebViewActivity with request code 273.
        assertEquals(273, bank.requestCode);
        assertEquals(WebViewActivity.class.getName(), bank.intent.getComponent().getClassName());
        assertEquals("光大云支付", bank.intent.getStringExtra("title"));
        // Its URL carries the order code and the amount of the 101z order, 80.00, with the menu
        // hidden.
        assertEquals(AppRun.server().baseUrl() + "guangda/pay?orderCode=" + order(pay).getOrderCode() + "&amount=80.00",
                bank.intent.getStringExtra("url"));
        // The default given here is true, so false proves the extra was set.
        assertFalse(bank.intent.getBooleanExtra("isShowMenu", true));
    }

    @Test
    public void payingAnOrderAlreadyPaidShowsWhy() throws Exception {
        OrderPayActivity pay = pay("105z");
        // The order is reported paid through the Alipay notify endpoint, which must answer
        // "success", before the option is tapped.
        assertEquals("success", AppRun.send("alipay/mobileNotify", "out_trade_no=" + order(pay).getOrderCode()
                + "&trade_status=TRADE_SUCCESS&total_fee=" + order(pay).getMoney()));
        pay.findViewById(R.id.alipayLayout).performClick();
        // The server refuses an order that is not awaiting payment; the toast shows why, and
        // Ping++ is never started.
        AppRun.waitForToast("该订单不是待付款状态");
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
