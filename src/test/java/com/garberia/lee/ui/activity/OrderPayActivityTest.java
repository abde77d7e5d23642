/*
 * Opens OrderPayActivity the way an H5 page does. WebViewActivity is built on the orders page, its
 * android JavaScript interface is called with an order id and upgrade type, and the intent it
 * starts builds the pay screen. The tests then check the pay methods, the one the server chooses,
 * a payment left unfinished, and the checks made in turn before an offline transfer is sent.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garberia.lee.R;
import com.garberia.lee.Shell;
import com.garberia.lee.common.helps.EventBusManager;
import com.garberia.lee.constant.H5;
import com.garberia.lee.data.entity.ImgBean;
import com.garberia.lee.data.event.ChooseImgEvent;
import com.garberia.lee.ui.activity.utils.ImagePickersActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Order pay, opened by an H5 page's android.appOpenOrderPayActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void member() {
        Shell.useTestServer();
        // A level 2 user; the balance row shows this user's balance of 20.00.
        Shell.saveUser(Shell.VIP_TOKEN, 2);
    }

    private OrderPayActivity openFromThePage(String orderId) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", H5.WEB_ALL_ORDER)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        ((WebViewActivity) shadowOf(web).getJavascriptInterface("android")).appOpenOrderPayActivity(orderId, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("upgrade_type", 0));
        // Robolectric only records the started intent, so the pay screen is built from it by hand.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        Shell.waitLoaded();
        return pay;
    }

    private static String text(OrderPayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so UI updates and toasts are in place when read.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alipayStaysUnpaid() {
        OrderPayActivity pay = openFromThePage("2001");
        assertEquals("LEE20190801001", text(pay, R.id.tv_order_num));
        assertTrue(text(pay, R.id.tv_order_money).contains("99.00"));
        RecyclerView ways = (RecyclerView) pay.findViewById(R.id.rv_payway);
        assertEquals(3, ways.getAdapter().getItemCount());
        // Three methods, with row 1 the offline transfer and row 2 the balance; for order 2001 row
        // 0 comes already selected.
        assertTrue("the server's choice", ways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_check).isSelected());
        assertEquals("余额支付(¥20.00)", ((TextView) ways.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title)).getText().toString());

        // Paying with the method already selected does not complete, so the toast says so and the
        // screen stays open.
        click(pay.findViewById(R.id.btn_pay));
        Shell.waitFor(() -> Shell.toast() != null);
        assertEquals("支付未完成", Shell.toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void offlineTransferSendsTheFormAndTheVoucher() throws Exception {
        OrderPayActivity pay = openFromThePage("2002");
        // Order 2002 comes with no method selected, so paying first asks for one.
        click(pay.findViewById(R.id.btn_pay));
        assertEquals("请选择支付方式", Shell.toast());
        RecyclerView ways = (RecyclerView) pay.findViewById(R.id.rv_payway);
        // Lays the activity out so the method list has holders to click.
        Shell.layout(pay);
        click(ways.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_offline).getVisibility());
        click(pay.findViewById(R.id.btn_pay));
        // The offline checks run in order: payer, account and bank all filled, then a voucher
        // image.
        assertEquals("请填写付款人、付款账号和付款银行", Shell.toast());
        ((TextView) pay.findViewById(R.id.et_payer)).setText("张三");
        ((TextView) pay.findViewById(R.id.et_pay_acount)).setText("6222111122223333");
        ((TextView) pay.findViewById(R.id.et_pay_bank)).setText("示例银行");
        click(pay.findViewById(R.id.btn_pay));
        assertEquals("请上传转账凭证", Shell.toast());

        click(pay.findViewById(R.id.iv_upload_img));
        Intent picker = shadowOf(pay).getNextStartedActivity();
        // The picker is opened for one image; its result comes back as a ChooseImgEvent on the
        // event bus, posted here directly.
        assertEquals(ImagePickersActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("count", 0));
        // A real file on disk, so the path in the event exists.
        File voucher = File.createTempFile("voucher", ".jpg");
        Files.write(voucher.toPath(), new byte[]{1, 2, 3});
        EventBusManager.getEventBust().post(new ChooseImgEvent(true, Collections.singletonList(
                new ImgBean(voucher.getPath(), voucher.getName(), 1L, 1L, 3L))));
        Shell.waitLoaded();
        click(pay.findViewById(R.id.btn_pay));
        // With the form and the voucher set, the transfer is sent and the screen closes.
        Shell.waitFor(pay::isFinishing);
        assertEquals("已提交，等待审核", Shell.toast());
    }
}
