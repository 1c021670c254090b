/*
 * Checks the login screen: a login that succeeds and the session saved in the JCookie file, the
 * messages for each refused login, logging in again on its own from a saved session with a new
 * token, and how a saved session that cannot be used ends. cookie and saveCookie read and write
 * JCookie directly, so tests can check what login stored or plant a session before Login opens.
 * The saved session is a comma-separated line; the tests read its first field as the token, the
 * third as the user id as typed and the fourth as the area.
 */
package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    String cookie() throws IOException {
        return new String(Files.readAllBytes(harness.app.getFileStreamPath("JCookie").toPath()));
    }

    /**
     * Mode 0 is MODE_PRIVATE, so the file is replaced and not appended to.
     */
    void saveCookie(String content) throws IOException {
        try (FileOutputStream out = harness.app.openFileOutput("JCookie", 0)) {
            out.write(content.getBytes());
        }
    }

    @Test
    public void loginOpensDashboardAndSavesSession() throws Exception {
        Login login = harness.openLogin();
        Spinner areas = login.findViewById(R.id.spinner);
        // Two areas are offered, with Head Office first; the selection is left as it is, so the
        // first area is used.
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals("Head Office", areas.getAdapter().getItem(0));

        // The user id is typed in lower case: the session holds it in upper case while the cookie
        // keeps it as typed.
        AppHarness.type(login, R.id.editText, "operator1");
        AppHarness.type(login, R.id.editText2, "secret1");
        login.findViewById(R.id.button).performClick();
        harness.open(login, JobSchedule_Main.class);

        PublicVarible session = (PublicVarible) harness.app;
        assertEquals("OPERATOR1", session.getUserID());
        assertEquals("Budi Santoso", session.getUserName());
        assertEquals("10000", session.getCompArea());
        String[] saved = cookie().split(",");
        assertEquals(session.getTokenID(), saved[0]);
        assertEquals("operator1", saved[2]);
        assertEquals("10000", saved[3]);

        // Pressing back asks before leaving the app.
        login.onBackPressed();
        assertEquals("Exit Job Visit Now ?", AppHarness.alertMessage());
    }

    @Test
    public void refusedLoginsShowTheirMessages() {
        Login login = harness.openLogin();
        // Each row holds user id, password and expected message; the last row has an empty
        // password.
        String[][] cases = {
                {"OPERATOR1", "wrong", "Login Failed. Please check your user ID and password."},
                {"GUEST", "guest", "Login Failed. You are not authorized to access this application."},
                {"CONTRACTOR", "contract", "Login Failed. You are not registered as an employee."},
                {"NEWHIRE", "newhire", "Login Failed. Your Employee ID has not been registered"},
                {"OPERATOR1", "", "User ID or Password is Empty!"}};
        for (String[] c : cases) {
            AppHarness.type(login, R.id.editText, c[0]);
            AppHarness.type(login, R.id.editText2, c[1]);
            login.findViewById(R.id.button).performClick();
            assertEquals(c[2], AppHarness.alertMessage());
            // Each alert is dismissed so that the next round reads a new one.
            AppHarness.latestAlert().dismiss();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // No refused login opens the dashboard or saves a session.
        assertFalse(harness.app.getFileStreamPath("JCookie").exists());
    }

    @Test
    public void savedSessionLogsInByItselfWithANewToken() throws Exception {
        harness.logIn("OPERATOR1", "secret1");
        String first = cookie();

        // With a saved session, Login goes on to the dashboard without any typing, and the cookie
        // gets a new token.
        Login again = harness.openLogin();
        harness.open(again, JobSchedule_Main.class);
        String token = cookie().split(",")[0];
        assertNotEquals(first.split(",")[0], token);
        assertEquals(token, ((PublicVarible) harness.app).getTokenID());
        // setToken made the new token the server's: the next start logs in with it too
        AppHarness.waitFor(() -> harness.call("login.php?process=getToken&sid=" + token + "&userid=OPERATOR1")
                .optJSONArray("status").optString(0).equals("OK"));
    }

    @Test
    public void failingServerLeavesLoginUsable() throws Exception {
        // The failing path answers with something other than JSON: the area list stays empty and
        // the login button asks the user to contact an administrator.
        String failing = harness.failingAppPath();
        Login login = harness.openLogin(failing);
        assertEquals(0, ((Spinner) login.findViewById(R.id.spinner)).getAdapter().getCount());
        AppHarness.type(login, R.id.editText, "OPERATOR1");
        AppHarness.type(login, R.id.editText2, "secret1");
        login.findViewById(R.id.button).performClick();
        assertEquals("Login Failed. Please contact your administrator.", AppHarness.alertMessage());
        AppHarness.latestAlert().dismiss();

        // Even a session in the usable shape is reported as expired when the server cannot check
        // it.
        saveCookie("token,device,OPERATOR1,10000,null");
        harness.openLogin(failing);
        assertEquals("Login session has expired", AppHarness.alertMessage());
    }

    @Test
    public void unusableSessionHasExpired() throws Exception {
        // A cookie with four fields instead of five counts as expired, and the file is deleted.
        saveCookie("only,four,fields,here");
        harness.openLogin();
        assertEquals("Login session has expired", AppHarness.alertMessage());
        assertFalse(harness.app.getFileStreamPath("JCookie").exists());

        AppHarness.latestAlert().dismiss();
        // A session in the usable shape whose token the server rejects is also reported as
        // expired, and no activity is started.
        saveCookie("stale-token,device,OPERATOR1,10000,null");
        Login login = harness.openLogin();
        assertEquals("Login session has expired", AppHarness.alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
