/*
 * Checks the navigation drawer after login: the header shows the operator's name, and the report
 * and dashboard items each open Navigation_Control, which then starts the matching screen.
 */
package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    @Test
    public void drawerItemsOpenDashboardAndReport() {
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Budi Santoso", AppHarness.text(nav.getHeaderView(0), R.id.headername));

        // Each menu action opens Navigation_Control, and the next activity it starts shows where
        // the item leads.
        nav.getMenu().performIdentifierAction(R.id.nav_schedule_report, 0);
        Navigation_Control control = (Navigation_Control) AppHarness.open(main, Navigation_Control.class);
        assertEquals(JobSchedule_Report.class.getName(), AppHarness.next(control).getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        control = (Navigation_Control) AppHarness.open(main, Navigation_Control.class);
        assertEquals(JobSchedule_Main.class.getName(), AppHarness.next(control).getComponent().getClassName());
    }
}
