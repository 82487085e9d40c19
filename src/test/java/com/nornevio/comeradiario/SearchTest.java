/*
 * Tests the search flow: picking a zone through nested BuscarSituacion screens, the results list
 * and its rows, the start screen's refusal rules, the no-results dialogs, PeticionHttp's parsing
 * against the menu API server started in AppTest, and the back button on each screen. Screens are
 * linked by hand: next builds each started intent into an activity, and returnResult passes each
 * finished child's result to its parent, innermost first, as Android would deliver them.
 */
package com.nornevio.comeradiario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class SearchTest extends AppTest {

    @Test
    public void aZoneTwoLevelsDownReachesTheStartScreen() {
        MainActivity main = startAt(SOL_LAT, SOL_LON);
        click(main, R.id.button2);
        // Right after the zone button is tapped no zone has come back yet, so controlSituacion
        // reads -1.
        assertEquals(-1, main.controlSituacion);

        BuscarSituacion top = next(main, BuscarSituacion.class);
        // The top level lists Madrid with two subzones, and each row tap opens a deeper
        // BuscarSituacion screen.
        assertEquals("Madrid", text(row(top, R.id.list, 0), R.id.situacion));
        assertEquals("2 subzonas", text(row(top, R.id.list, 0), R.id.hijos_situacion));
        clickItem(top, R.id.list, 0);
        BuscarSituacion madrid = next(top, BuscarSituacion.class);
        clickItem(madrid, R.id.list, 0);
        BuscarSituacion centro = next(madrid, BuscarSituacion.class);
        assertEquals("Sol", text(row(centro, R.id.list, 0), R.id.situacion));
        // Tapping Sol, two levels below Madrid, finishes its screen instead of starting another.
        clickItem(centro, R.id.list, 0);

        assertTrue(centro.isFinishing());
        // Each screen finishes once its child's result arrives, so the choice climbs one level per
        // returnResult; the parents must be fed in this order.
        returnResult(centro, madrid);
        assertTrue(madrid.isFinishing());
        returnResult(madrid, top);
        assertTrue(top.isFinishing());
        returnResult(top, main);
        // Sol reaches the start screen as zone 4, the same id that, passed as id_parent below,
        // yields no subzones.
        assertEquals(4, main.controlSituacion);
    }

    @Test
    public void aLeafRowRecycledForAZoneWithSubZonesShowsItsCount() {
        MainActivity main = startAt(SOL_LAT, SOL_LON);
        click(main, R.id.button2);
        BuscarSituacion top = next(main, BuscarSituacion.class);
        clickItem(top, R.id.list, 0);
        BuscarSituacion madrid = next(top, BuscarSituacion.class);
        // Row 1 under Madrid is a leaf, with its arrow gone and its count invisible; passing that
        // row as the convertView for row 0 checks that the adapter shows the count again instead
        // of keeping the leaf's state.
        View leaf = row(madrid, R.id.list, 1);
        assertEquals(View.GONE, leaf.findViewById(R.id.flecha).getVisibility());
        assertEquals(View.INVISIBLE, leaf.findViewById(R.id.hijos_situacion).getVisibility());
        ListView list = (ListView) madrid.findViewById(R.id.list);
        View centro = list.getAdapter().getView(0, leaf, list);
        assertEquals(View.VISIBLE, centro.findViewById(R.id.hijos_situacion).getVisibility());
        assertEquals("2 subzonas", text(centro, R.id.hijos_situacion));
    }

    @Test
    public void aZoneWithNoSubZonesShowsNoResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuscarSituacion.class);
        // Zone 4 has no subzones, so opening the screen with it as parent must show the no-results
        // dialog and finish.
        intent.putExtra("id_parent", "4");
        assertNoResultsCloses(Robolectric.buildActivity(BuscarSituacion.class, intent).setup().get());
    }

    @Test
    public void searchListsTheRestaurantsWithTheirMenusAndLogos() {
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3, R.id.button4);
        // The FlurryAgent class logs every call under that tag, so entry 0 is the session start
        // and entry 1 must be the search event.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(1).msg.startsWith("Restaurant_search"));

        ListView list = (ListView) lista.findViewById(R.id.listView1);
        assertEquals(4, list.getAdapter().getCount());
        View pacos = row(lista, R.id.listView1, 0);
        assertEquals("Restaurante Casa Paco", text(pacos, R.id.nombre_rest));
        assertEquals("Calle Mayor 3, Madrid", text(pacos, R.id.dir_rest));
        assertEquals("8,50 €", text(pacos, R.id.precio));
        assertEquals("Menú del día", text(pacos, R.id.menu1));
        assertEquals("Gazpacho, Tortilla de patatas, Flan", text(pacos, R.id.platos1_menu));
        // Casa Paco has one menu, so the block of menu 2 is hidden; by the time the row is built
        // its logo is set and the progress bar is gone.
        assertEquals(View.GONE, pacos.findViewById(R.id.layout_menu2).getVisibility());
        assertNotNull(((ImageView) pacos.findViewById(R.id.foto_rest)).getDrawable());
        assertEquals(View.GONE, pacos.findViewById(R.id.progressBar1).getVisibility());

        // The restaurant with five menus, drawn into the recycled row of the one with one menu.
        View taberna = list.getAdapter().getView(2, pacos, list);
        // Reusing the one-menu row checks that all five menu blocks are shown again and filled,
        // not left hidden from Casa Paco's layout.
        assertEquals("Restaurante La Taberna del Arrabal", text(taberna, R.id.nombre_rest));
        assertTabernaMenus(taberna);
    }

    @Test
    public void searchIsRefusedWithoutAPriceRangeOrWithAPendingZone() {
        MainActivity main = startAt(SOL_LAT, SOL_LON);
        // button1 is on from the start but no price is toggled, so the search is refused.
        click(main, R.id.buscar);
        assertRefused(main);

        click(main, R.id.button3, R.id.button2);
        // The zone button queued a BuscarSituacion intent; taking it off the queue keeps
        // assertRefused's null check about the search alone.
        shadowOf(main).getNextStartedActivity();
        // With a zone still pending, the search is refused even though a price is now set.
        click(main, R.id.buscar);
        assertRefused(main);

        // With button1 chosen again, the same price choice starts ListaRest.
        click(main, R.id.button1, R.id.buscar);
        assertEquals(ListaRest.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks the dialog titled with atencion, dismisses it, and requires that no activity was
     * started, so callers must first drain any intent queued earlier.
     */
    private static void assertRefused(MainActivity main) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.atencion), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSearchWithNoResultsShowsNoResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListaRest.class);
        // This is the request that peticionHttpParsesTheList expects null for, so ListaRest must
        // show the no-results dialog and finish.
        intent.putExtra("datosPeticion", new DatosPeticion(8, SOL_LAT, SOL_LON, 7));
        assertNoResultsCloses(Robolectric.buildActivity(ListaRest.class, intent).setup().get());
    }

    @Test
    public void peticionHttpParsesTheList() {
        // Mask 3 is button3 plus button4, as in the screen searches, so the same four restaurants
        // come back in the same order.
        ArrayList<Restaurante> found = new PeticionHttp().listaRestaurantes(new DatosPeticion(3, SOL_LAT, SOL_LON, 0));
        assertEquals("Casa Paco", found.get(0).nombre);
        // The nearest results show whole metres and the farthest shows kilometres with a decimal.
        assertTrue(found.get(0).distancia.matches("\\d+ m"));
        assertEquals("Can Pau", found.get(3).nombre);
        assertTrue(found.get(3).distancia.matches("\\d+\\.\\d+ km"));
        assertEquals(5, found.get(2).numeroPlato.length);
        // numeroPlato holds menu titles and platos the matching comma-joined dish lists, indexed
        // by menu.
        assertEquals("Menú 3", found.get(1).numeroPlato[2]);
        assertEquals("Callos", found.get(1).platos[2]);
        assertEquals("Tortilla de patatas, Gazpacho", found.get(1).platos[0]);

        // Null, not an empty list, is the answer when nothing matches, for a search and for a zone
        // alike.
        assertNull(new PeticionHttp().listaRestaurantes(new DatosPeticion(8, SOL_LAT, SOL_LON, 7)));
        assertNull(new PeticionHttp().situacion("4"));
    }

    @Test
    public void onePeticionHttpAnswersEachSearchWithItsOwnResults() {
        PeticionHttp peticionHttp = new PeticionHttp();
        // One PeticionHttp serves several searches in a row: after four results, then one, then
        // null, a repeated one-result search must again give Casa Paco.
        assertEquals(4, peticionHttp.listaRestaurantes(new DatosPeticion(3, SOL_LAT, SOL_LON, 0)).size());
        assertEquals(1, peticionHttp.listaRestaurantes(new DatosPeticion(1, SOL_LAT, SOL_LON, 0)).size());
        assertNull(peticionHttp.listaRestaurantes(new DatosPeticion(8, SOL_LAT, SOL_LON, 7)));
        assertEquals("Casa Paco", peticionHttp.listaRestaurantes(new DatosPeticion(1, SOL_LAT, SOL_LON, 0)).get(0).nombre);
    }

    @Test
    public void atrasClosesEveryScreen() {
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3);
        click(lista, R.id.menu_platos);
        ListadoPlatos platos = next(lista, ListadoPlatos.class);
        click(lista, R.id.menu_mapa);
        MapaSituacion mapa = next(lista, MapaSituacion.class);
        MainActivity main = startAt(SOL_LAT, SOL_LON);
        click(main, R.id.button2);
        BuscarSituacion zonas = next(main, BuscarSituacion.class);
        for (Activity screen : new Activity[] {lista, platos, mapa, zonas}) {
            click(screen, R.id.atras);
            assertTrue(screen.isFinishing());
        }
    }
}
