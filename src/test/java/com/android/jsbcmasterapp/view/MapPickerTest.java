/*
 * Exercises the address pickers MapAddressDialog and MapAddressPop under Robolectric. Each test
 * supplies a location, either a simulated GPS fix or a saved "lat,lng" value, and waits for the
 * picker's list to fill from the place service answered by screens.server. It then taps a row and
 * checks that the address reaches the onClickItem callback. setUp gives every test a fresh Screens
 * and a bare host Activity, and tearDown stops that Screens' server.
 */
package com.android.jsbcmasterapp.view;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    private Screens screens;
    private Activity activity;
    private String picked;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** Taps the row of the list that shows text. */
    private static void tap(ViewGroup list, String text) {
        // Searches only the list's direct children, and only TextViews whose text matches exactly;
        // the first match is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theDialogListsPlacesAroundTheFixPagesSearchesAndPicks() throws Exception {
        // Permission and a GPS fix are set before the dialog is built, so a current location is
        // there when it loads.
        shadowOf(screens.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) screens.app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9097);
        fix.setLongitude(116.3995);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        MapAddressDialog dialog = new MapAddressDialog(activity);
        // With 2 places a page, the first load gives 2 entries and the drag adds a second page,
        // for 4 entries and pager 2.
        dialog.pagerSize = 2;
        // A one-element array lets the lambda record the call, because captured locals must be
        // effectively final.
        final boolean[] hidden = {false};
        dialog.setOnClickItem(address -> picked = address);
        dialog.setOnClickNoShowAdress(() -> hidden[0] = true);
        dialog.show();
        ViewGroup list = dialog.findViewById(Res.getWidgetID("location_recyclerview"));
        // The list fills asynchronously, so its size is polled instead of being read right after
        // show.
        await(() -> dialog.list.size() == 2);
        // the nearest first: the office block is at the fix
        assertEquals("国贸写字楼", dialog.list.get(0).name);
        assertEquals("0", dialog.list.get(0).distance);

        drag(list, 300, 100);
        await(() -> dialog.list.size() == 4);
        assertEquals(2, dialog.pager);

        // a new keyword starts from its first page
        EditText search = dialog.findViewById(Res.getWidgetID("et_search"));
        search.setText("咖啡");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Size alone does not prove these are the new keyword's results, so the first name is
        // checked as well.
        await(() -> dialog.list.size() == 2 && dialog.list.get(0).name.contains("咖啡"));
        Screens.tick(10);
        tap(list, "前门大街22号");
        assertEquals("前门大街22号", picked);

        // a keyword with no places empties the list
        search.setText("没有的地方");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> dialog.list.isEmpty());
        Screens.tick(10);
        // Checks the rows on screen, not just dialog.list, so a stale row left in the adapter
        // fails here.
        assertFalse(Screens.texts(list).contains("前门大街22号"));
        // with the place service down a pull stops its indicator
        screens.server.routePublic("v3/place/around", request -> AppServer.json(500, AppServer.envelope(500, "down", null)));
        Screens.touch(list, 50, 300);
        // The list's first child is the pull indicator: visible right after the touch, then GONE
        // once the failed request ends.
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
        await(() -> list.getChildAt(0).getVisibility() == View.GONE);

        dialog.findViewById(Res.getWidgetID("tv_no_show_adress")).performClick();
        assertTrue(hidden[0]);
    }

    @Test
    public void thePopupFallsBackToTheLastKnownPlaceWithoutAFix() throws Exception {
        // as an earlier fix saved it
        Utils.saveData(screens.app, "locations", "39.9097,116.3995");
        MapAddressPop pop = new MapAddressPop(activity);
        pop.setOnClickItem(address -> picked = address);
        // No permission or fix is given here, so the popup reports by toast and loads 5 places
        // around the saved point, without any show call.
        await(() -> pop.list.size() == 5);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals("国贸写字楼", pop.list.get(0).name);
        Screens.tick(10);
        tap((ViewGroup) pop.getContentView().findViewById(Res.getWidgetID("location_recyclerview")), "和平里东街5号");
        assertEquals("和平里东街5号", picked);
    }
}
