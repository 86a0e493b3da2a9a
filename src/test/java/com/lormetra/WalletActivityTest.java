/*
 * Logs in, opens payment from the home grid, and from it the wallet, which must list the user's
 * two bound cards with the card number masked. It then checks that cleartext() reports nothing and
 * that the still-open payment screen finishes when submitted.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetra.ui.personal.WalletActivity;
import com.lormetra.ui.user.PaymentActivity;

import org.junit.Test;

import stub.server.StubServer;

/** A25 wallet and payment method. */
public class WalletActivityTest extends JobTestBase {

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentFromHomeShowsTheBoundCards() {
        LoginActivityTest.logIn("13900000001");
        MainActivity home = open(MainActivity.class);
        GridView grid = home.findViewById(R.id.main_gv);
        // Grid item 7 of the home screen opens payment.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        PaymentActivity payment = open(PaymentActivity.class, started(home));
        click(payment, R.id.payment_car1);
        Intent next = started(payment);
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());

        WalletActivity wallet = open(WalletActivity.class, next);
        ListView cards = wallet.findViewById(R.id.lv_addcart);
        // The cards load in the background, so the count of 2 is awaited before rows are read.
        waitUntil("the bound cards", () -> cards.getAdapter().getCount() == 2);
        assertEquals("中国工商银行 储蓄卡", row(cards, 0, R.id.tv_context));
        // Only the last four digits of the card number are shown.
        assertEquals("6225 **** **** 7716", row(cards, 1, R.id.tv_cartnmeber));
        assertEquals("[]", cleartext().toString());

        // The payment screen stays open under the wallet, and its submit button finishes it.
        click(payment, R.id.payment_btn);
        assertTrue(payment.isFinishing());
    }
}
