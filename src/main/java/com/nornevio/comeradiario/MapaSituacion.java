/*
 * Shows the restaurants from a search as markers on a satellite map. The result list arrives as a
 * serializable extra; the map centres on the first restaurant at zoom 15 and gets one OverlayMapa
 * marker per restaurant, added in list order so marker indices match list indices. With no results
 * an alert's OK closes the screen. The two menu buttons finish with RESULT_OK and a boolean
 * otraActivity extra (false for the list, true for dishes), while the back button finishes without
 * setting a result.
 */
package com.nornevio.comeradiario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

public class MapaSituacion extends MapActivity {

    private MapView mapa;
    private MapController mapController;
    private OverlayMapa itemizedoverlay;
    private List<Overlay> mapOverlays;
    ArrayList<Restaurante> resultados = new ArrayList<Restaurante>();

    /**
     * MapActivity requires this; it reports that no route is drawn.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa_situacion);

        // recogemos los resultados de la búsqueda
        Intent i = getIntent();
        // Unchecked cast of the serialized list; it is null when the extra is missing, which the
        // check below treats like an empty result.
        resultados = (ArrayList<Restaurante>) i.getSerializableExtra("resultados");


        // Botón que devuelve a la lista de resultados
        Button boton_atras = (Button) findViewById(R.id.atras);
        boton_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver a la Activity ListaRest
                finish();
            }
        });

        // obtenemos el mapView del layout
        mapa = (MapView) findViewById(R.id.mapview);
        // mostramos los controles de zoom
        mapa.displayZoomControls(true);
        mapController = mapa.getController();
        // nivel de zoom
        mapController.setZoom(15);
        // imagen de satelite por defecto
        mapa.setSatellite(true);

        // colocando el icono de cada restaurante en su posición
        if (resultados != null && resultados.size() != 0) {
            // GeoPoint takes integer microdegrees, e.g. 40.4168 × 1E6 gives 40416800; the cast
            // drops any further decimals.
            GeoPoint loc = new GeoPoint((int) (resultados.get(0).latitud * 1E6), (int) (resultados.get(0).longitud * 1E6));
            mapController.setCenter(loc);

            mapOverlays = mapa.getOverlays();
            Drawable drawable = this.getResources().getDrawable(R.drawable.marcador_google_maps);
            itemizedoverlay = new OverlayMapa(this, drawable);
            // Every call passes the whole list plus the index, and markers are appended in list
            // order, which OverlayMapa.onTap relies on to find each restaurant.
            for (int i1 = 0; i1 < resultados.size(); i1++) {
                itemizedoverlay.addLocalizacion(resultados.get(i1).latitud, resultados.get(i1).longitud, resultados, i1);
            }
            // Drops any overlays already on the map so only this single marker overlay remains.
            mapOverlays.clear();
            mapOverlays.add(itemizedoverlay);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(MapaSituacion.this).create();
            alertDialog.setTitle("Lo siento");
            alertDialog.setMessage(getResources().getString(R.string.no_resultados));
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the map with no result set, returning to the caller.
                    finish();
                }
            });
            alertDialog.show();

        }

        Button boton_listado = (Button) findViewById(R.id.menu_listado);
        boton_listado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver a la Activity ListaRest
                Intent intent = new Intent();
                intent.putExtra("otraActivity", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        Button boton_platos = (Button) findViewById(R.id.menu_platos);
        boton_platos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver a la Activity ListaRest
                Intent intent = new Intent();
                intent.putExtra("otraActivity", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
