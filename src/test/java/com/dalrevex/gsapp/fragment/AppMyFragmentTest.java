/*
 * Checks the my tab for a guest, a member and a non-member. The lists come from the server, with a
 * local settings row added after them. Rows and header views open pages or dialogs according to
 * their type and loginFlag. The last test runs a phone-call dialog between two authentication
 * dialogs and expects each dialog to act only on its own kind of target.
 */
package com.dalrevex.gsapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.gsapp.LaunchApp;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.AppJobs;
import com.dalrevex.gsapp.app.AppMainActivity;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.dalrevex.gsapp.app.login.LoginActivity;
import com.dalrevex.gsapp.app.user.SettingActivity;
import com.dalrevex.gsapp.app.user.TestEWalletActivity;
import com.dalrevex.gsapp.dialog.AppHintDialog;
import com.dalrevex.gsapp.dialog.VerticalListDialog;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AppH5Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my tab (AppMyFragment); AppBaseFragment's dialogs each act on their own type. */
@RunWith(RobolectricTestRunner.class)
public class AppMyFragmentTest {

    @Rule
    public final AppJobs.Host host = new AppJobs.Host();

    /**
     * Boots the app, switches to tab 4 and gives one round for the list request to finish.
     */
    private static AppMainActivity myTab() throws Exception {
        AppMainActivity main = LaunchApp.bootToMain();
        AppJobs.tab(main, 4);
        LaunchApp.settle(1);
        return main;
    }

    private static View row(AppMainActivity main, int position) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // for positions that are not.
        return ((RecyclerView) main.findViewById(R.id.my_rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void guestSeesTheLoginButtonAndTheServersListsWithTheLocalSettingsRow() throws Exception {
        AppMainActivity main = myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_tv).getVisibility());
        // A guest sees the login button, and the user header stays gone.
        assertEquals(View.GONE, main.findViewById(R.id.my_top_cl).getVisibility());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.my_top_rv)).getAdapter().getItemCount());
        RecyclerView list = main.findViewById(R.id.my_rv);
        assertEquals(4, list.getAdapter().getItemCount()); // three from the server, then 设置
        assertEquals("设置", ((TextView) row(main, 3).findViewById(R.id.tv_name)).getText().toString());

        // The local settings row opens SettingActivity, and the login button opens LoginActivity.
        AppJobs.tap(row(main, 3));
        AppJobs.started(main, SettingActivity.class);
        AppJobs.tap(main.findViewById(R.id.my_login_tv));
        AppJobs.started(main, LoginActivity.class);

        // An answer without the lower list still leaves 设置 there.
        ((AppMyFragment) AppJobs.shown(main)).doAfterRequestSuccess(AllRequestApplication.queryAppMy, "{\"topItems\":[]}");
        LaunchApp.settle(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("设置", ((TextView) row(main, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void memberSeesNameAndDepartmentOpensTheWalletTestAndTheMemberCentre() throws Exception {
        AppJobs.login(host.server, AppJobs.MEMBER, AppJobs.MEMBER_PASSWORD);
        AppMainActivity main = myTab();
        // A member's header shows the name and the department taken from the logged-in user.
        assertEquals("张三", ((TextView) main.findViewById(R.id.my_name_tv)).getText().toString());
        assertEquals("兰州市城关区总工会", ((TextView) main.findViewById(R.id.my_org_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_to_hint_tv).getVisibility());

        // The server's row of type -4097 opens TestEWalletActivity instead of a web page.
        AppJobs.tap(row(main, 2)); // the server's item of type -4097
        AppJobs.started(main, TestEWalletActivity.class);
        AppJobs.tap(main.findViewById(R.id.my_to_auth_layout)); // memberItems[0], loginFlag 2
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").startsWith(host.server.url() + "/h5/member/center"));
    }

    @Test
    public void nonMembersAuthenticationDialogAndALaterCallDialogEachActOnTheirOwnType() throws Exception {
        host.server.app.presetAppUser("13900000002", "Pw123456");
        AppJobs.login(host.server, "13900000002", "Pw123456");
        AppMainActivity main = myTab();
        // A freshly created account with no department shows the guest label in the department
        // field.
        assertEquals("游客", ((TextView) main.findViewById(R.id.my_org_name_tv)).getText().toString());
        AppJobs.tap(main.findViewById(R.id.my_to_auth_layout));
        AppHintDialog authenticate = AppJobs.dialog(AppHintDialog.class);
        assertEquals("去认证", ((TextView) authenticate.findViewById(R.id.rightButton)).getText().toString());
        // The left button is tapped only to close the dialog before the call dialog is opened.
        AppJobs.tap(authenticate.findViewById(R.id.leftButton));

        AppMyFragment my = (AppMyFragment) AppJobs.shown(main);
        my.onClickJump("tel", "服务热线", "tel://12351", "0", "0"); // a phone link: 呼叫 list
        ListView numbers = AppJobs.dialog(VerticalListDialog.class).findViewById(R.id.dialog_have_listview);
        View call = numbers.getAdapter().getView(0, null, numbers);
        assertEquals("呼叫12351", ((TextView) call.findViewById(R.id.choose_bt)).getText().toString());
        call.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel://12351", dial.getDataString());
        my.onClickJump("tel", "服务热线", "tel:12351", "0", "0"); // the standard form: the same number
        numbers = AppJobs.dialog(VerticalListDialog.class).findViewById(R.id.dialog_have_listview);
        numbers.getAdapter().getView(0, null, numbers).performClick();
        assertEquals("tel://12351", shadowOf(main).getNextStartedActivity().getDataString());

        // Opened after the call dialogs, the authentication dialog's right button still leads to
        // RZ_URL rather than a call.
        AppJobs.tap(main.findViewById(R.id.my_to_auth_layout));
        AppJobs.tap(AppJobs.dialog(AppHintDialog.class).findViewById(R.id.rightButton));
        assertTrue(AppJobs.started(main, WebViewActivity.class).getStringExtra("jumpUrl").startsWith(AppH5Config.RZ_URL));
    }
}
