package com.bravatro.assemble.run;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.launch;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.shoot;
import static com.bravatro.assemble.AppRunner.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Not a test (surefire skips it): RunApp's walk through the start, screen by screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @Test
    public void run() throws Exception {
        AppRunner.startServer();
        AppRunner.resetApp();

        LauncherActivity launcher = launch(LauncherActivity.class, new Intent());
        shoot(launcher.getWindow().getDecorView(), "1-launch");
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        shoot(privacy.getWindow().getDecorView(), "2-privacy-policy");
        click(privacy.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(launcher::isFinishing, 10000);

        LoginActivity login = follow(launcher, LoginActivity.class);
        click(login.findViewById(R.id.iv_agreement));
        shoot(login, "3-login");
        click(login.findViewById(R.id.ll_phone_login));

        PhoneLoginActivity phoneLogin = follow(login, PhoneLoginActivity.class);
        String phone = "13900001234";
        ((EditText) phoneLogin.findViewById(R.id.et_phone)).setText(phone);
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        ((EditText) phoneLogin.findViewById(R.id.et_verifiycode)).setText(server.getSentCode(phone));
        shoot(phoneLogin, "4-phone-login");
        click(phoneLogin.findViewById(R.id.tv_phone_login));
        waitFor(phoneLogin::isFinishing, 5000);

        MainActivity main = follow(phoneLogin, MainActivity.class);
        shoot(main, "5-main");
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        click(tabs.getChildAt(1));
        waitFor(() -> true, 1000);
        shoot(main, "6-feed");
        click(tabs.getChildAt(2));
        waitFor(() -> true, 500);
        shoot(main, "7-messages");
        System.out.println("screens written to " + AppRunner.SCREENS.getAbsolutePath());
    }
}
