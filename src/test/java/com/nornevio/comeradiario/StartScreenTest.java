/*
 * Tests the start screen, MainActivity, built over a faked last GPS fix. The tests check the
 * Spanish date header, the toggle that is on by default, the coordinates taken from the fix and
 * the price bitmask. They also check the broadcast sent when GPS is off and how getBetterLocation
 * chooses between two fixes. One test also prints the screen's text and toggles.
 */
package com.nornevio.comeradiario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StartScreenTest extends AppTest {

    @Test
    public void showsSpanishDateReadsTheFixAndBuildsThePriceMask() {
        MainActivity main = startAt(SOL_LAT, SOL_LON);
        print(main.findViewById(android.R.id.content));

        Calendar now = Calendar.getInstance();
        DateFormatSymbols spanish = DateFormatSymbols.getInstance(new Locale("es", "ES"));
        // The weekday comes from Spanish locale symbols and is shown capitalised, so "domingo"
        // must read "Domingo".
        String weekday = spanish.getWeekdays()[now.get(Calendar.DAY_OF_WEEK)];
        assertEquals(weekday.substring(0, 1).toUpperCase() + weekday.substring(1),
                ((TextView) main.findViewById(R.id.dia_fecha)).getText().toString());
        // The date line starts with a comma, pads the day to two digits and names the month from
        // the same Spanish symbols.
        assertEquals(String.format(",%02d de %s de %d", now.get(Calendar.DAY_OF_MONTH),
                        spanish.getMonths()[now.get(Calendar.MONTH)], now.get(Calendar.YEAR)),
                ((TextView) main.findViewById(R.id.fecha)).getText().toString());
        // button1 is on from the start, and the fix set by startAt is copied into latitud and
        // longitud exactly.
        assertTrue(((ToggleButton) main.findViewById(R.id.button1)).isChecked());
        assertEquals(SOL_LAT, main.latitud, 0);
        assertEquals(SOL_LON, main.longitud, 0);

        // The price toggles form a bitmask: button3 is 1, button4 2, button5 4, button6 8. Here
        // button3 and button5 give 1 + 4 = 5; then button3 toggles off and button4 and button6 on,
        // giving 4 + 2 + 8 = 14.
        click(main, R.id.button3, R.id.button5);
        assertEquals(5, main.controlPrecio);
        click(main, R.id.button3, R.id.button4, R.id.button6);
        assertEquals(14, main.controlPrecio);
    }

    @Test
    public void gpsOffSendsTheGpsOnBroadcast() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is marked disabled before startAt builds the activity, so it is already off when the
        // screen starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startAt(SOL_LAT, SOL_LON);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked; although startAt still sets a fix, latitud must stay
        // 0 while GPS is off.
        Intent poke = sent.get(sent.size() - 1);
        assertEquals("com.android.settings.widget.SettingsAppWidgetProvider", poke.getComponent().getClassName());
        assertEquals("3", poke.getDataString());
        assertEquals(0, main.latitud, 0);
    }

    @Test
    public void getBetterLocationWeighsAgeAccuracyAndProvider() {
        MainActivity main = startAt(SOL_LAT, SOL_LON);
        // Times are in milliseconds around 100,000,000 and accuracies in metres; only the gaps
        // between the two fixes matter.
        Location current = fix("gps", 100_000_000, 20);
        // With no current fix, any new one wins.
        assertSame(current, main.getBetterLocation(current, null));
        // A gap of 121 s decides by age alone here: 121 s newer wins even at 900 m, and 121 s
        // older loses even at 5 m.
        Location muchNewer = fix("network", 100_000_000 + 121_000, 900);
        assertSame(muchNewer, main.getBetterLocation(muchNewer, current));
        Location muchOlder = fix("gps", 100_000_000 - 121_000, 5);
        assertSame(current, main.getBetterLocation(muchOlder, current));
        // Within a shorter gap, 60 s older wins on accuracy, 10 m against 20 m.
        Location olderButMoreAccurate = fix("network", 100_000_000 - 60_000, 10);
        assertSame(olderButMoreAccurate, main.getBetterLocation(olderButMoreAccurate, current));
        // Newer and as accurate wins, while newer but 30 m less accurate wins only from the same
        // provider as the current fix.
        Location newerAsAccurate = fix("network", 100_000_000 + 30_000, 20);
        assertSame(newerAsAccurate, main.getBetterLocation(newerAsAccurate, current));
        Location newerLessAccurateSameProvider = fix("gps", 100_000_000 + 30_000, 50);
        assertSame(newerLessAccurateSameProvider, main.getBetterLocation(newerLessAccurateSameProvider, current));
        Location newerLessAccurateOtherProvider = fix("network", 100_000_000 + 30_000, 50);
        assertSame(current, main.getBetterLocation(newerLessAccurateOtherProvider, current));
        // Newer by 30 s but 280 m less accurate loses even from the same provider, and older and
        // less accurate loses.
        Location newerFarLessAccurate = fix("gps", 100_000_000 + 30_000, 300);
        assertSame(current, main.getBetterLocation(newerFarLessAccurate, current));
        Location olderLessAccurate = fix("gps", 100_000_000 - 30_000, 30);
        assertSame(current, main.getBetterLocation(olderLessAccurate, current));
    }

    /**
     * Sets only provider, time and accuracy, the fields the comparison reads; the coordinates stay
     * at zero.
     */
    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    /** Prints what the screen shows, for the README's start command. */
    private static void print(View view) {
        // Walks the tree depth first; ToggleButton must be tested before TextView because it is
        // one, and views of any other kind print nothing.
        if (view instanceof ToggleButton) {
            ToggleButton toggle = (ToggleButton) view;
            System.out.println((toggle.isChecked() ? "[x] " : "[ ] ") + toggle.getTextOn());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
