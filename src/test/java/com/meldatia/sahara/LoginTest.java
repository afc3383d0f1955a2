package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.LoginActivity;
import com.meldatia.sahara.fragments.CodeEntryFragment;
import com.meldatia.sahara.fragments.CognitoLoginFragment;
import com.meldatia.sahara.fragments.EmailStartupFragment;
import com.meldatia.sahara.fragments.FailedLoginFragment;
import com.meldatia.sahara.fragments.PasswordFragment;
import com.meldatia.sahara.fragments.SuccessfulLoginFragment;
import com.meldatia.sahara.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** E-mail link, activation link and Cognito password sign-in, from the launcher or the link. */
@RunWith(HostRunner.class)
public class LoginTest {

    // users of stubs/resources/cognito-users.json; each path its own, as Sailthru's state is static
    private static final String READER = "reader@sahara.example";
    /**
     * EDITOR is only ever sent a made-up token, so the server never issues one for it.
     */
    private static final String EDITOR = "editor@sahara.example";
    // "token" in the address, ahead of the link's token parameter
    private static final String DESK = "tokens.desk@sahara.example";

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void knownEmailSendsLinkAndShowsMailSentWithDelayedHelp() {
        // With no stored login, the launcher path ends on the e-mail entry screen.
        Activity login = loginScreen();
        assertEquals(EmailStartupFragment.class, shown(login));
        enterEmail(login, READER);
        assertTrue(Host.runUntil(() -> shown(login) == SuccessfulLoginFragment.class, 10000));
        // A link mail leaves an issued token for this user on the server.
        assertNotNull(Host.server().lastToken(READER));
        assertEquals("We sent a sign-in link to " + READER, text(login, R.id.text_subhead));
        View password = login.findViewById(R.id.button_dont_receive);
        View notArrived = login.findViewById(R.id.button_email_didnt_arrive);
        // The two help buttons appear one after the other, the password help first and then
        // "didn't arrive", each within 5 s of the one before.
        assertFalse(password.isShown() || notArrived.isShown());
        assertTrue(Host.runUntil(password::isShown, 5000));
        assertFalse(notArrived.isShown());
        assertTrue(Host.runUntil(notArrived::isShown, 5000));
    }

    @Test
    public void unknownEmailShowsFailedScreenThenEntryAgain() {
        Activity login = loginScreen();
        enterEmail(login, "nobody@sahara.example");
        assertTrue(Host.runUntil(() -> shown(login) == FailedLoginFragment.class, 10000));
        assertEquals("nobody@sahara.example is not registered for this app.", text(login, R.id.failed_login_message));
        login.findViewById(R.id.failed_login_retry).performClick();
        assertTrue(Host.runUntil(() -> shown(login) == EmailStartupFragment.class, 5000));
    }

    @Test
    public void invalidOrEmptyEmailIsRefused() {
        Activity login = loginScreen();
        // Counts the authenticate calls made so far, so the final check shows that neither refused
        // address reached the server.
        long asked = Host.server().requests().stream().filter("/auth/authenticate"::equals).count();
        for (String email : new String[]{"", "reader.sahara.example"}) {
            // Resetting the toasts makes the latest toast come from this attempt only.
            ShadowToast.reset();
            enterEmail(login, email);
            Host.run(500);
            assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
            assertEquals(EmailStartupFragment.class, shown(login));
        }
        assertEquals(asked, Host.server().requests().stream().filter("/auth/authenticate"::equals).count());
    }

    @Test
    public void reopenedLoginShowsTheScreenTheStoredPreferencesChoose() {
        Activity login = loginScreen();
        enterEmail(login, "nobody@sahara.example");
        assertTrue(Host.runUntil(() -> shown(login) == FailedLoginFragment.class, 10000));
        // Leaving the screen with back, then relaunching, checks that the screen shown is chosen
        // from stored preferences rather than from this activity's state.
        login.onBackPressed();
        // an e-mail entered and unknown: the failed screen with that e-mail
        Activity again = loginScreen();
        assertEquals(FailedLoginFragment.class, shown(again));
        assertEquals("nobody@sahara.example is not registered for this app.", text(again, R.id.failed_login_message));
        again.findViewById(R.id.failed_login_retry).performClick();
        assertTrue(Host.runUntil(() -> shown(again) == EmailStartupFragment.class, 5000));
        enterEmail(again, READER);
        assertTrue(Host.runUntil(() -> shown(again) == SuccessfulLoginFragment.class, 10000));
        again.onBackPressed();
        // a mail sent: the "mail sent" screen
        Activity third = loginScreen();
        assertEquals(SuccessfulLoginFragment.class, shown(third));
        assertEquals("We sent a sign-in link to " + READER, text(third, R.id.text_subhead));
    }

    @Test
    public void activationLinkLogsInAndOpensHome() {
        mailSent(DESK);
        // The link goes straight to HomeActivity, which shows CodeEntryFragment while the token is
        // verified.
        Activity linked = Host.start(link(DESK, Host.server().lastToken(DESK)));
        assertEquals(HomeActivity.class, linked.getClass());
        assertEquals(CodeEntryFragment.class,
                linked.getFragmentManager().findFragmentById(R.id.fragment_holder).getClass());
        assertTrue(Host.runUntil(() -> Utils.loadBoolean("isLoggedIn"), 10000));
        assertTrue(linked.isFinishing());
        assertEquals(DESK, SailthruMobile.getUserEmail());
        // A used token is removed on the server, so the same link cannot log in twice.
        assertNull(Host.server().lastToken(DESK));
        // The Home that appears after verification is a new activity, since the linked one is
        // finishing.
        Activity home = Host.follow();
        assertEquals(HomeActivity.class, home.getClass());
        assertFalse(home.isFinishing());
    }

    @Test
    public void wrongTokenShowsErrorAndRetryGoesBackToLogin() {
        Activity linked = Host.start(link(EDITOR, "not-the-token"));
        // A rejected token shows an alert dialog titled "Verification failed", and the login flag
        // stays unset.
        assertTrue(Host.runUntil(() -> dialogTitled("Verification failed"), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid or expired token.", shadowOf(dialog).getMessage().toString());
        assertFalse(Utils.loadBoolean("isLoggedIn"));
        // Retry finishes the linked activity and asks for LoginActivity, which starts on e-mail
        // entry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertTrue(linked.isFinishing());
        Activity login = Host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(EmailStartupFragment.class, shown(login));
    }

    @Test
    public void passwordSignInLogsInRegistersEmailAndOpensHome() {
        Activity login = cognitoScreen();
        // The e-mail from the earlier link request is filled in on the Cognito screen.
        assertEquals(READER, text(login, R.id.editTextEmail));
        login.findViewById(R.id.buttonSignIn).performClick();
        assertTrue(Host.runUntil(() -> shown(login) == PasswordFragment.class, 5000));
        submitPassword(login, "Sahara#2026");
        assertTrue(Host.runUntil(login::isFinishing, 5000));
        assertTrue(Utils.loadBoolean("isLoggedIn"));
        assertEquals(READER, SailthruMobile.getUserEmail());
        assertEquals(HomeActivity.class, Host.follow().getClass());
    }

    @Test
    public void passwordSignInRefusesBadEmailEmptyAndWrongPassword() {
        Activity login = cognitoScreen();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("reader");
        // A value without an "@" is refused with a toast, and the screen stays on e-mail entry.
        login.findViewById(R.id.buttonSignIn).performClick();
        Host.run(300);
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        assertEquals(CognitoLoginFragment.class, shown(login));
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(READER);
        login.findViewById(R.id.buttonSignIn).performClick();
        assertTrue(Host.runUntil(() -> shown(login) == PasswordFragment.class, 5000));
        // empty: only the toast, no sign-in
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        submitPassword(login, "");
        Host.run(300);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        // The same latest dialog shows that an empty password opened no new dialog, so no sign-in
        // was tried.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // wrong: the "Incorrect" dialog, and the user stays on the password screen
        submitPassword(login, "Sahara#2025");
        // A wrong password shows the "Incorrect" dialog while the password screen stays in place.
        assertTrue(Host.runUntil(() -> dialogTitled("Incorrect"), 5000));
        assertEquals("Incorrect username or password",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Host.run(300);
        assertEquals(PasswordFragment.class, shown(login));
        assertFalse(login.isFinishing());
        assertFalse(Utils.loadBoolean("isLoggedIn"));
        // A failed sign-in asks for no other activity.
        assertNull(Host.follow());
    }

    /** Launcher → splash → LoginActivity, as a logged-out user opens the app. */
    private static Activity loginScreen() {
        Host.launch();
        // peek leaves the splash's intent in the queue so that follow() can still take it.
        assertTrue(Host.runUntil(() ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Activity login = Host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        Host.run(200);
        return login;
    }

    private static Activity mailSent(String email) {
        Activity login = loginScreen();
        enterEmail(login, email);
        assertTrue(Host.runUntil(() -> shown(login) == SuccessfulLoginFragment.class, 10000));
        return login;
    }

    /** "Mail sent" → its password help, which acts on touch down → the Cognito e-mail step. */
    private static Activity cognitoScreen() {
        Activity login = mailSent(READER);
        View help = login.findViewById(R.id.button_dont_receive);
        assertTrue(Host.runUntil(help::isShown, 5000));
        // The help button acts on touch down, so a plain performClick would not trigger it.
        help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(Host.runUntil(() -> shown(login) == CognitoLoginFragment.class, 5000));
        return login;
    }

    private static void submitPassword(Activity login, String password) {
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonSubmit).performClick();
    }

    private static boolean dialogTitled(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing title into text, so a dialog without a title simply fails
        // the comparison.
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    private static Intent link(String email, String token) {
        // The e-mail and token are joined into the query without encoding, so the app's parameter
        // parsing sees them exactly as written.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("sahara://login?email=" + email + "&token=" + token));
    }

    private static Class<?> shown(Activity login) {
        Fragment fragment = login.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns null while no fragment is attached yet, which a runUntil condition on the class
        // just treats as not there yet.
        return fragment == null ? null : fragment.getClass();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void enterEmail(Activity login, String email) {
        ((EditText) login.findViewById(R.id.email_startup_email)).setText(email);
        login.findViewById(R.id.email_startup_submit).performClick();
    }
}
