/*
 * Exercises the pay screen's channel choice and its WeChat, UnionPay and Alipay paths against the
 * stub server. logIn calls the login API directly and stores the parent id, token and a student
 * record whose school code decides which channels the server offers. Each test calls it before
 * opening PayActivity with an order intent built as the web bridge builds it. Helpers read row
 * visibility, checkbox state and the latest dialog's texts and icon. WeChat is simulated by
 * installing a package with the SDK's expected signature and answering through the app's callback
 * activity, while Alipay's traffic is routed to a closed port.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.PayActivity;
import com.draletro.yunchu.alipay.AliPayHelper;
import com.draletro.yunchu.http.Api;
import com.draletro.yunchu.http.entity.LoginAPPResp;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.utils.SPUtils;
import com.draletro.yunchu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

public class PayTest extends AppTest {

    private void logIn(String school) {
        // blockingFirst waits for the login response on the test thread; the JSON body is joined
        // by concatenation, so phone and password must hold no quotes.
        LoginAPPResp resp = Api.INSTANCE.loginAPP(RequestBody.create("{\"account\":\"" + StubServer.PARENT_PHONE
                + "\",\"password\":\"" + StubServer.PARENT_PASSWORD + "\"}", MediaType.parse("application/json"))).blockingFirst();
        UserInfoStorage.INSTANCE.setParentid(resp.getParentInfo().getParentId());
        UserInfoStorage.INSTANCE.setToken(resp.getToken());
        // The saved record has key student and a schoolcode; the school's gather setting on the
        // server decides which pay rows appear.
        SPUtils.INSTANCE.saveCustomJsonString("{\"key\":\"student\",\"data\":{\"schoolcode\":\"" + school + "\"}}");
    }

    /** PayActivity's intent as the startMobilePay bridge handler makes it for a page's order. */
    private static Intent payIntent(String outTradeNo, String totalFee, String attach) {
        // attachtype is fixed at "1" and the week range is fixed so the home intent's weekstart
        // and weekend can be checked after a WeChat success.
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("outTradeNo", outTradeNo)
                .putExtra("totalFee", totalFee).putExtra("attach", attach).putExtra("attachtype", "1")
                .putExtra("weekstart", "2024-01-01").putExtra("weekend", "2024-01-07");
    }

    private PayActivity payOrder(String outTradeNo, String totalFee, String attach) {
        return launch(PayActivity.class, payIntent(outTradeNo, totalFee, attach));
    }

    private PayActivity payOrder() {
        // Default order: the server's known order number, amount 15.00 and attach a1.
        return payOrder(StubServer.ORDER_NO, "15.00", "a1");
    }

    private static boolean shown(PayActivity pay, int id) {
        return pay.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean checked(PayActivity pay, int id) {
        return ((CheckBox) pay.findViewById(id)).isChecked();
    }

    private List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when there is no dialog or it is closed, so contains checks fail rather
        // than throw.
        return dialog != null && dialog.isShowing() ? visibleTexts(dialog.getWindow().getDecorView()) : List.of();
    }

    /** The drawable resource of the latest dialog's icon. */
    private static int dialogIcon() {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can
        // be compared with an R.drawable constant.
        return shadowOf(findIcon(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getDrawable()).getCreatedFromResId();
    }

    private static ImageView findIcon(View view) {
        // Depth-first search that returns the first ImageView in child order, or null when the
        // tree has none.
        if (view instanceof ImageView) return (ImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = findIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void channelsTheSchoolAllowsAreShownAndPreselected() {
        // School S0 shows both rows with UnionPay preselected; S2 is set to UnionPay only, so the
        // WeChat row stays hidden.
        logIn("S0");
        PayActivity both = payOrder();
        // Rows appear only after the server answers, hence the wait on the UnionPay row.
        waitFor(() -> shown(both, R.id.pay_union_layout));
        assertTrue(shown(both, R.id.pay_wxpay_layout));
        assertTrue(checked(both, R.id.union_checkbox));

        server.setGather("S2", "union");
        logIn("S2");
        PayActivity union = payOrder();
        waitFor(() -> shown(union, R.id.pay_union_layout));
        assertFalse(shown(union, R.id.pay_wxpay_layout));
        assertTrue(checked(union, R.id.union_checkbox));
    }

    /** WeChat as installed on a phone: its package, signed with the certificate the SDK checks for. */
    private static void installWeChat() throws Exception {
        // The signature is read by reflection from the SDK's private constant, so the installed
        // package passes the SDK's check.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata from the installed package; the test later expects the pay
        // request to target com.tencent.mm.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Launches the app's WeChat callback activity and hands it the response directly; the
        // tests use 0 for success, -1 for failure and -2 for cancel.
        launch(WXPayEntryActivity.class).onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatPayHandsThePrepaidOrderToWeChatAndSuccessUpdatesTheOrder() throws Exception {
        installWeChat();
        server.setGather("S1", "wx");
        logIn("S1");
        // Built with a controller rather than launch so the test drives pause, stop, restart and
        // resume itself and destroys the activity in finally.
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class,
                payIntent(StubServer.ORDER_NO, "15.00", "a1")).setup();
        PayActivity pay = screen.get();
        try {
            waitFor(() -> shown(pay, R.id.pay_wxpay_layout));
            assertFalse(shown(pay, R.id.pay_union_layout));
            assertTrue(checked(pay, R.id.wechat_checkbox));

            pay.findViewById(R.id.pay).performClick();
            // The request goes out asynchronously; peeking does not consume it, so nextStarted
            // below still returns the same intent.
            waitFor(() -> {
                Intent i = shadowOf(pay).peekNextStartedActivity();
                return i != null && "com.tencent.mm".equals(i.getComponent().getPackageName());
            });
            PayReq req = new PayReq();
            // fromBundle rebuilds the PayReq from the intent extras, exposing the app id, partner
            // id, prepay id and package value the app sent.
            req.fromBundle(nextStarted(pay).getExtras());
            assertEquals("YOUR_WECHAT_APP_ID", req.appId);
            assertEquals("1000000001", req.partnerId);
            assertTrue(req.prepayId.startsWith("wx"));
            assertEquals("Sign=WXPay", req.packageValue);
            // The flag shows the screen now expects a result when it resumes.
            assertTrue(pay.getWaitPayResultFlag());

            // WeChat covers the pay screen; its translucent callback activity brings the pay screen back
            // into view (started) and answers; then the pay screen resumes.
            screen.pause().stop();
            screen.restart();
            weChatAnswers(0);
            screen.resume();
            // The success dialog shows first; the home intent then carries the order-change flag
            // and the week range from the pay intent, and the server records wx as the paid
            // channel.
            assertTrue(dialogTexts().contains("支付成功"));
            waitForStart(pay, HomeActivity.class);
            Intent home = nextStarted(pay);
            assertEquals("toOrderChange", home.getStringExtra("flag"));
            assertEquals("2024-01-01", home.getStringExtra("weekstart"));
            assertEquals("2024-01-07", home.getStringExtra("weekend"));
            assertEquals("wx", server.paidChannel(StubServer.ORDER_NO));
        } finally {
            // Tearing down in finally keeps the activity from outliving a failed assertion.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void weChatPayFailureOrCancelShowsItsDialog() throws Exception {
        installWeChat();
        logIn("S0");
        PayActivity pay = payOrder();
        waitFor(() -> shown(pay, R.id.pay_wxpay_layout));
        // On S0 UnionPay is preselected, so the WeChat row is tapped to switch channels.
        pay.findViewById(R.id.pay_wxpay_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        // Pay stops being clickable at once, blocking a second order while the first is in flight.
        assertFalse(pay.findViewById(R.id.pay).isClickable());
        waitFor(pay::getWaitPayResultFlag);
        weChatAnswers(-1);
        assertTrue(dialogTexts().contains("支付失败"));
        assertEquals(R.drawable.qmui_icon_notify_error, dialogIcon());
        // After 3 s of looper time a failure leaves the screen open with pay clickable again,
        // whereas a cancel finishes the screen; either way the order stays unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(pay.isFinishing());
        assertTrue(pay.findViewById(R.id.pay).isClickable());

        weChatAnswers(-2);
        assertTrue(dialogTexts().contains("支付取消"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pay.isFinishing());
        assertFalse(server.isPaid(StubServer.ORDER_NO));
    }

    @Test
    public void unionPayStandInAnswersUnpaid() {
        logIn("S0");
        PayActivity pay = payOrder();
        waitFor(() -> shown(pay, R.id.pay_union_layout));
        // With UnionPay preselected, pay starts the UnionPay activity for a result; the test
        // launches it from the same intent and feeds its result code and data back to the pay
        // screen.
        pay.findViewById(R.id.pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        com.unionpay.uppay.PayActivity unionPay = launch(com.unionpay.uppay.PayActivity.class, started);
        shadowOf(pay).receiveResult(started, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        // Unlike a WeChat failure, this failure dialog is followed by the screen finishing after 3
        // s.
        assertTrue(dialogTexts().contains("支付失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(pay.isFinishing());
        assertFalse(server.isPaid(StubServer.ORDER_NO));
    }

    @Test
    public void missingOrderDataOrNoNetworkIsRefused() {
        logIn("S0");
        // Each row blanks one of order number, amount and attach; any blank gives the error toast
        // and closes the screen with no wait, so the check comes before any request.
        for (String[] order : new String[][] {{"", "15.00", "a1"}, {StubServer.ORDER_NO, "", "a1"}, {StubServer.ORDER_NO, "15.00", ""}}) {
            PayActivity pay = payOrder(order[0], order[1], order[2]);
            pay.findViewById(R.id.pay).performClick();
            assertEquals("支付发生错误，请重试", lastToast());
            assertTrue(pay.isFinishing());
        }
        PayActivity pay = payOrder();
        // With no active network the no-network toast shows and the screen does not start waiting
        // for a result.
        shadowOf((ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay.findViewById(R.id.pay).performClick();
        assertEquals("无可用网络连接,请检查网络", lastToast());
        assertFalse(pay.getWaitPayResultFlag());
    }

    @Test
    public void aliPayHandsTheOrderToTheAlipaySdk() throws Exception {
        // With no Alipay app the SDK asks Alipay's servers: every host but this machine goes to a closed
        // local port, for the rest of the run, since the SDK keeps sending its logs from its own threads.
        List<String> asked = new CopyOnWriteArrayList<>();
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves it without a listener, so
        // connections to it are refused quickly.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Local hosts bypass the proxy so the stub server keeps working, while every other
                // host is recorded and sent to the closed port.
                if (List.of("127.0.0.1", "localhost", "[::1]").contains(uri.getHost())) return List.of(Proxy.NO_PROXY);
                asked.add(uri.getHost());
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        logIn("S0");
        PayActivity pay = payOrder();
        // The SDK refuses an order within 3 s of the last one, counted from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // URL-encoded form data whose biz_content holds the server's order number and the amount
        // 15.00.
        String order = "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22" + StubServer.ORDER_NO
                + "%22%2C%22total_amount%22%3A%2215.00%22%7D&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=x";
        AtomicReference<Map<String, String>> result = new AtomicReference<>();
        // pay is a suspending function, so it runs under runBlocking on its own thread, keeping
        // the test thread free to poll with waitFor.
        new Thread(() -> {
            try {
                result.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> AliPayHelper.INSTANCE.pay(order, pay, continuation)));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }).start();
        waitFor(() -> result.get() != null);
        // The SDK answers with resultStatus 4000 here, and the recorded hosts show it tried its
        // gateway.
        assertEquals("4000", result.get().get("resultStatus"));
        assertTrue(asked.contains("mobilegw.alipay.com"));
    }
}
