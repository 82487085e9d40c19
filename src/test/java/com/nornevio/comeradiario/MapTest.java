/*
 * Tests the map screen opened from the results list. Markers are counted through the map's
 * overlay. A synthetic tap at the view's middle opens the dialog of the marker at the map centre,
 * and its fields are read back. The tests also walk between the map and dish screens through the
 * results list, and they build the map with an empty result list to check the no-results dialog.
 */
package com.nornevio.comeradiario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class MapTest extends AppTest {

    /**
     * next asserts that the intent started by the menu item names MapaSituacion before building
     * it.
     */
    private static MapaSituacion openMap(ListaRest lista) {
        click(lista, R.id.menu_mapa);
        return next(lista, MapaSituacion.class);
    }

    /** Taps the middle of the map, where its centre lies, and returns the dialog that opens. */
    private static Dialog tapCentre(MapaSituacion mapa) {
        MapView map = (MapView) mapa.findViewById(R.id.mapview);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point: MapView only acts on ACTION_UP, turning the pixel
        // back into a point, and at the view's middle both offsets are zero, so the point is
        // exactly the centre and a marker standing on the centre is hit.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        }
        idle();
        // This is whatever dialog was shown last, so the title checks below are what prove that
        // the tap reached a marker.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMapHasAMarkerPerRestaurantAndIsCentredOnTheFirst() {
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3, R.id.button4);
        MapaSituacion mapa = openMap(lista);
        MapView map = (MapView) mapa.findViewById(R.id.mapview);
        // The button3 and button4 search gives four restaurants, all held as markers of one
        // overlay, and the centre marker is Casa Paco, the first result.
        assertEquals(1, map.getOverlays().size());
        assertEquals(4, ((OverlayMapa) map.getOverlays().get(0)).size());
        assertEquals("Restaurante Casa Paco", shadowOf(tapCentre(mapa)).getTitle());

        // Each move between the map and the dishes goes through the results list: the child
        // returns a result, and the list starts the next screen, whose class next checks.
        click(mapa, R.id.menu_platos);
        returnResult(mapa, lista);
        ListadoPlatos platos = next(lista, ListadoPlatos.class);
        click(platos, R.id.menu_mapa);
        returnResult(platos, lista);
        next(lista, MapaSituacion.class);
    }

    @Test
    public void aTappedMarkerShowsItsRestaurantWithMenusAndLogo() throws InterruptedException {
        // The search starts at La Taberna del Arrabal's own location, hence its distance of 0 m
        // and its marker at the centre.
        MapaSituacion mapa = openMap(search(40.4087, -3.7010, R.id.button4));
        Dialog dialog = tapCentre(mapa);
        assertEquals("Restaurante La Taberna del Arrabal", shadowOf(dialog).getTitle());
        View details = dialog.findViewById(android.R.id.content);
        assertEquals("Calle del Ave María 12, Madrid", text(details, R.id.dir_rest));
        assertEquals("12 €", text(details, R.id.precio));
        assertEquals("0 m", text(details, R.id.distancia));
        assertTabernaMenus(details);

        // The logo arrives asynchronously, so the loop sleeps and drains the main looper until the
        // progress bar is gone, giving up after 100 rounds of 50 ms, about five seconds.
        for (int i = 0; i < 100 && details.findViewById(R.id.progressBar1).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(((ImageView) details.findViewById(R.id.foto_rest)).getDrawable());
    }

    @Test
    public void noResultsOnTheMapShowsNoResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaSituacion.class);
        // An empty list under "resultados" builds the map without any search, so it must show the
        // no-results dialog and close.
        intent.putExtra("resultados", new ArrayList<Restaurante>());
        assertNoResultsCloses(Robolectric.buildActivity(MapaSituacion.class, intent).setup().get());
    }
}
