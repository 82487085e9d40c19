package com.nornevio.comeradiario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import menuapi.MenuApiServer;

/** Starts the menu API stand-in and walks the screens as Android joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final double SOL_LAT = 40.4168, SOL_LON = -3.7038;

    @BeforeClass
    public static void startServer() throws Exception {
        MenuApiServer.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start screen, with a last known GPS fix at lat, lon. */
    static MainActivity startAt(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        idle();
    }

    /** Starts the activity that from asked for last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the result that child set back to parent, which started it. */
    static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Searches from the start screen at lat, lon with the given price toggles. */
    static ListaRest search(double lat, double lon, int... priceButtons) {
        MainActivity main = startAt(lat, lon);
        click(main, priceButtons);
        click(main, R.id.buscar);
        return next(main, ListaRest.class);
    }

    static void clickItem(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        shadowOf(list).performItemClick(position);
        idle();
    }

    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The five menus of La Taberna del Arrabal, each shown, as its list row or its marker's dialog has them. */
    static void assertTabernaMenus(View view) {
        String[] menus = {"Menú clásico", "Menú de arroces", "Menú ligero", "Menú castizo", "Menú infantil"};
        int[] titles = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5};
        int[] layouts = {R.id.layout_menu1, R.id.layout_menu2, R.id.layout_menu3, R.id.layout_menu4, R.id.layout_menu5};
        for (int i = 0; i < menus.length; i++) {
            assertEquals(menus[i], text(view, titles[i]));
            assertEquals(View.VISIBLE, view.findViewById(layouts[i]).getVisibility());
        }
        assertEquals("Callos, Flan", text(view, R.id.platos4_menu));
        assertEquals("Tortilla de patatas", text(view, R.id.platos5_menu));
    }

    /** Presses OK on the "no results" dialog and checks that it closed the screen. */
    static void assertNoResultsCloses(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_resultados), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, activity.isFinishing());
    }
}
