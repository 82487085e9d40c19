/*
 * Tests the dish screen reached from the results list. Each screen test runs a search from Sol
 * with some price toggles, opens the dish list through the list's menu item and acts on it. It
 * then hands the dish screen's result back to the results list and checks which restaurants that
 * list now shows. One test calls PeticionHttp for trends directly, without any screen.
 */
package com.nornevio.comeradiario;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;

public class DishSearchTest extends AppTest {

    /**
     * Clicks the results list's dish menu item and builds the screen from the intent it started;
     * next fails if that intent names another activity.
     */
    private static ListadoPlatos openDishes(ListaRest lista) {
        click(lista, R.id.menu_platos);
        return next(lista, ListadoPlatos.class);
    }

    /**
     * Checks the row count and then each row's title in order, so calling it with no names asserts
     * an empty list; titles carry the "Restaurante " prefix that the rows display.
     */
    private static void assertListed(ListaRest lista, String... names) {
        ListView list = (ListView) lista.findViewById(R.id.listView1);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals("Restaurante " + names[i], text(row(lista, R.id.listView1, i), R.id.nombre_rest));
        }
    }

    @Test
    public void aTappedTrendNarrowsTheList() {
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3, R.id.button4, R.id.button5);
        ListadoPlatos platos = openDishes(lista);
        // Row 2 of the trend list is Arroz negro, served by three restaurants; tapping it must
        // leave exactly those three, in this order.
        assertEquals("Arroz negro", text(row(platos, R.id.listViewPlatos, 2), R.id.trend_plato));
        assertEquals("3 Restaurantes", text(row(platos, R.id.listViewPlatos, 2), R.id.trend_num_rest));

        clickItem(platos, R.id.listViewPlatos, 2);
        returnResult(platos, lista);
        assertListed(lista, "El Rincón de Sol", "La Taberna del Arrabal", "Can Pau");
    }

    @Test
    public void aTypedTwoWordNameFindsTheRestaurantsThatServeIt() {
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3, R.id.button4, R.id.button5);
        ListadoPlatos platos = openDishes(lista);
        ((EditText) platos.findViewById(R.id.editText1)).setText("ensalada MIXTA");
        // The query has two words in mixed case, and two restaurants must still match it.
        click(platos, R.id.boton_busqueda);
        returnResult(platos, lista);
        assertListed(lista, "El Rincón de Sol", "La Taberna del Arrabal");
    }

    @Test
    public void aDishNoRestaurantServesLeavesAnEmptyList() {
        // Only button3 is toggled here, and with "sushi" the list must come back with no rows.
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3);
        ListadoPlatos platos = openDishes(lista);
        ((EditText) platos.findViewById(R.id.editText1)).setText("sushi");
        click(platos, R.id.boton_busqueda);
        returnResult(platos, lista);
        assertListed(lista);
    }

    @Test
    public void trendsAskedTwiceListEachDishOnce() {
        PeticionHttp peticionHttp = new PeticionHttp();
        // The first answer is copied before the second call, so the comparison still holds if the
        // same list object is returned and grown; equal lists mean a second call adds no repeated
        // dishes.
        ArrayList<String> first = new ArrayList<String>(peticionHttp.trends().get(0));
        assertEquals(first, peticionHttp.trends().get(0));
    }

    @Test
    public void listadoKeepsTheList() {
        ListaRest lista = search(SOL_LAT, SOL_LON, R.id.button3);
        ListadoPlatos platos = openDishes(lista);
        // Going back through the menu's list item must keep the button3 search's single result,
        // Casa Paco.
        click(platos, R.id.menu_listado);
        returnResult(platos, lista);
        assertListed(lista, "Casa Paco");
    }
}
