/*
 * Exercises the wallet home page, recharge, withdrawal, pay settings, setting and resetting the
 * pay password, and the lockout after wrong passwords. Each test runs against a fresh test server
 * whose user holds 12345 fen plus 500 fen of coupons. Screens are driven with clicks and the
 * secure keypad. Payments are sent straight through the view models with SEALED, so the server's
 * answers can be checked through toasts, dialogs and finishing pages: refused, unpaid, or paid
 * once answerPaid(true) is set. Tests that need a pay password call setPassword; the settings test
 * sets it midway to compare a user without a password and one with it.
 */
package com.obvirio.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Session.SEALED;
import static standin.Session.await;
import static standin.Session.click;
import static standin.Session.dialogWith;
import static standin.Session.setPassword;
import static standin.Session.deleteOnKeypad;
import static standin.Session.settle;
import static standin.Session.typeOnKeypad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.pay.PayResetPwdActivity;
import com.obvirio.wallet.ui.pay.PaySettingActivity;
import com.obvirio.wallet.ui.pay.PayUpdatePWDActivity;
import com.obvirio.wallet.ui.view.dialog.PayPwdDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Session;

/** The wallet page, recharge and withdrawal, pay settings and the pay password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

    private Session session;

    @Before
    public void openWallet() throws Exception {
        // 12345 fen and 500 fen show as 123.45 and 5.00, and together as the total 128.45.
        session = Session.startWithWallet(12345, 500);
    }

    @After
    public void unbind() throws Exception {
        session.end();
    }

    /**
     * Works for activities only; the dialog tests read their views directly.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWalletShowsItsAmountsAndTheEyeChoiceStays() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The total is the balance plus the coupons: 123.45 + 5.00 = 128.45. The amounts come from
        // the server, hence the await.
        await(() -> "128.45".equals(text(wallet, R.id.pay_totalAmount)));
        assertEquals("待入账金额  0.00元", text(wallet, R.id.pay_pendAmount));
        assertEquals("5.00", text(wallet, R.id.pay_totalWealAmount));
        assertEquals("123.45", text(wallet, R.id.pay_individualRechargeAmount));
        // The eye masks the total as ****.
        click(wallet.findViewById(R.id.wallet_eye));
        assertEquals("****", text(wallet, R.id.pay_totalAmount));

        WalletActivity again = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // A new page starts masked, so the eye choice carries across pages; settle lets the
        // amounts load before the check that they stay masked.
        settle();
        assertEquals("****", text(again, R.id.pay_totalAmount));
        click(again.findViewById(R.id.wallet_eye));
        assertEquals("128.45", text(again, R.id.pay_totalAmount));

        click(again.findViewById(R.id.tv_recharge));
        Intent recharge = shadowOf(again).getNextStartedActivity();
        assertEquals(WalletRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge page gets the limit 5000000; the default of 0 would fail the check if the
        // extra were missing.
        assertEquals(5000000L, recharge.getLongExtra("limitAmount", 0));
    }

    @Test
    public void rechargeKeepsToItsRulesAndStaysUnpaidUntilTheTestSwitch() throws Exception {
        // Limit 10000 and a masked card number, of which the page shows the last four digits.
        Intent intent = new Intent().putExtra("limitAmount", 10000L).putExtra("bankCode", "**** **** **** 0128");
        WalletRechargeActivity recharge = Robolectric.buildActivity(WalletRechargeActivity.class, intent).setup().get();
        assertEquals("将从您尾号0128的绑定卡进行充值", text(recharge, R.id.pay_bank_show));
        EditText amount = recharge.findViewById(R.id.pay_recharge_et);
        amount.setText("150");
        // 150 is over the limit and is replaced by 100.0, the limit 10000 divided by 100.
        assertEquals("100.0", amount.getText().toString());
        amount.setText("07");
        // A leading zero is dropped, and more than two decimals are cut.
        assertEquals("7", amount.getText().toString());
        amount.setText("2.345");
        assertEquals("2.34", amount.getText().toString());

        // The password dialog encrypts with KeyUtil's hidden key, which gives nothing here: the
        // server refuses it, and the page offers to enter it again.
        setPassword(SEALED);
        recharge.viewModel.hasPwd();
        // Waits for the server's answer to set isHasPwd before commit is tapped.
        await(() -> recharge.viewModel.isHasPwd);
        click(recharge.findViewById(R.id.pay_recharge_commit));
        // Gives the keypad 200 ms to show before its keys are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        typeOnKeypad("802157");
        Dialog error = dialogWith(R.id.common_tv_msg);
        // The refusal counts as a wrong try, leaving 4 of 5, as in the lockout test below.
        assertEquals("支付密码错误，还可输入4次", ((TextView) error.findViewById(R.id.common_tv_msg)).getText().toString());
        assertEquals("重新输入", ((TextView) error.findViewById(R.id.common_tv_left)).getText().toString());

        // With the password as a working key would send it: unpaid, then paid under the test switch.
        recharge.viewModel.userRecharge(234, SEALED);
        // 234 fen paid with SEALED comes back unpaid until answerPaid(true) is set.
        await(() -> "充值未完成，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        session.server.answerPaid(true);
        recharge.viewModel.userRecharge(234, SEALED);
        await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the page shows the toast and finishes.
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void withdrawalStaysWithinTheBalanceAndUnpaidUntilTheTestSwitch() throws Exception {
        setPassword(SEALED);
        Intent intent = new Intent().putExtra("limitAmount", 12345L).putExtra("bankCode", "**** **** **** 0128");
        WalletCashActivity cash = Robolectric.buildActivity(WalletCashActivity.class, intent).setup().get();
        cash.viewModel.userWithDraw(20000, SEALED);
        // 20000 is over the 12345 fen balance, so the withdrawal is refused with the over-balance
        // toast.
        await(() -> "提现金额超出可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        cash.viewModel.userWithDraw(2000, SEALED);
        // 2000 is within the balance but comes back unpaid until the paid switch is set.
        await(() -> "提现未完成，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        session.server.answerPaid(true);
        cash.viewModel.userWithDraw(2000, SEALED);
        await(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cash.isFinishing());
    }

    @Test
    public void paySettingsOfferSettingOrChangingAndResetting() throws Exception {
        PaySettingActivity settings = Robolectric.buildActivity(PaySettingActivity.class).setup().get();
        await(() -> settings.findViewById(R.id.rl_set_pwd).getVisibility() == View.VISIBLE);
        // Without a password only the row for setting one shows; a page built after setPassword
        // shows the change and reset rows instead.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_update_pwd).getVisibility());
        setPassword(SEALED);
        PaySettingActivity withPassword = Robolectric.buildActivity(PaySettingActivity.class).setup().get();
        await(() -> withPassword.findViewById(R.id.rl_update_pwd).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, withPassword.findViewById(R.id.rl_reset_pwd).getVisibility());
        assertEquals(View.GONE, withPassword.findViewById(R.id.rl_set_pwd).getVisibility());
        click(withPassword.findViewById(R.id.rl_reset_pwd));
        // The reset row opens PayResetPwdActivity.
        assertEquals(PayResetPwdActivity.class.getName(), shadowOf(withPassword).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingAPasswordChecksLengthAndEqualityBeforeSending() throws Exception {
        PayUpdatePWDActivity update = Robolectric.buildActivity(PayUpdatePWDActivity.class).setup().get();
        // With both fields empty, the first check to fail is the new password's length.
        click(update.findViewById(R.id.tv_confirm));
        assertEquals("请输入6位新密码", text(update, R.id.tv_error_hint));
        // Tapping a field points the keypad at it, so the typed digits land there.
        click(update.findViewById(R.id.pwd_new));
        typeOnKeypad("802157");
        click(update.findViewById(R.id.pwd_confirm));
        // One digit differs, so the equality check fails before anything is sent.
        typeOnKeypad("802158");
        click(update.findViewById(R.id.tv_confirm));
        assertEquals("两次密码不一致，请重置", text(update, R.id.tv_error_hint));

        // Equal entries go out, encrypted with KeyUtil's hidden key, which gives nothing here: the
        // server refuses an empty password.
        click(update.findViewById(R.id.pwd_confirm));
        // Clears the six digits in the confirm field before typing them again to match.
        deleteOnKeypad(6);
        typeOnKeypad("802157");
        click(update.findViewById(R.id.tv_confirm));
        await(() -> "支付密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resettingChecksItsFieldsAndTheSmsCode() throws Exception {
        setPassword(SEALED);
        PayResetPwdActivity reset = Robolectric.buildActivity(PayResetPwdActivity.class).setup().get();
        // The phone comes from the account preset by startWithWallet.
        await(() -> "13912345678".equals(text(reset, R.id.tv_phone)));
        click(reset.findViewById(R.id.tv_confirm));
        // The fields are checked in order: name, ID number, SMS code, then the new password.
        assertEquals("请输入姓名", text(reset, R.id.tv_error_hint));
        ((EditText) reset.findViewById(R.id.edit_card_name)).setText("张三");
        ((EditText) reset.findViewById(R.id.edit_card_number)).setText("11010119900307");
        // A 14-digit ID number fails the format check; the 18-digit one below passes.
        click(reset.findViewById(R.id.tv_confirm));
        assertEquals("请输入正确的身份证号码", text(reset, R.id.tv_error_hint));
        ((EditText) reset.findViewById(R.id.edit_card_number)).setText("110101199003070011");
        click(reset.findViewById(R.id.tv_confirm));
        assertEquals("请输入短信验证码", text(reset, R.id.tv_error_hint));

        click(reset.findViewById(R.id.tv_send_code));
        await(() -> session.server.smsCode(session.uid, "reset") != null);
        // The send button is disabled once the code has gone out.
        await(() -> !reset.findViewById(R.id.tv_send_code).isEnabled());
        ((EditText) reset.findViewById(R.id.edit_sms_code)).setText(session.server.smsCode(session.uid, "reset"));
        click(reset.findViewById(R.id.tv_confirm));
        // With the SMS code filled in, the remaining check is the new password.
        assertEquals("请输入6位新密码", text(reset, R.id.tv_error_hint));
        click(reset.findViewById(R.id.pwd_new));
        typeOnKeypad("802157");
        click(reset.findViewById(R.id.pwd_confirm));
        typeOnKeypad("802157");
        click(reset.findViewById(R.id.tv_confirm));
        await(() -> "支付密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordsLockAfterFiveTries() throws Exception {
        setPassword(SEALED);
        // A bare Activity hosts the dialog, so the lockout is tested outside any payment page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayPwdDialog dialog = new PayPwdDialog(host);
        dialog.show();
        TextView tips = dialog.findViewById(com.obvirio.wallet.R.id.dialog_paypwd_tips_tv);
        // Each try is refused by the server: the tips count down 4, 3, 2, 1, and the fifth try
        // locks.
        for (int attempt = 1; attempt <= 5; attempt++) {
            // Gives the keypad 200 ms to show again before each try.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            typeOnKeypad("802157");
            int left = 5 - attempt;
            await(() -> tips.getText().toString().equals(left == 0 ? "支付密码已锁定，请重置支付密码" : "支付密码错误，还可输入" + left + "次"));
        }
        // Once locked, the dialog stays open showing the lock message.
        assertTrue(dialog.isShowing());
    }
}
