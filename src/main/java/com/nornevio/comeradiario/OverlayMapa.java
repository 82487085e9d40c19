/*
 * Holds one map marker per restaurant and, when a marker is tapped, opens a dialog with that
 * restaurant's address, price, distance, up to five menus and its logo. addLocalizacion appends
 * markers and stores the result list; onTap uses the tapped marker's index into that list, so
 * markers must be added in list order. The logo is downloaded on a background thread and handed to
 * handlerDescargas, which sets it and hides the progress bar. The logo and progressBar fields
 * refer to the views of the most recently opened dialog.
 */
package com.nornevio.comeradiario;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class OverlayMapa extends ItemizedOverlay<OverlayItem> {
    ArrayList<Restaurante> resultados = new ArrayList<Restaurante>();
    int i;
    ImageView logo;
    ProgressBar progressBar;

    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private Context context;

    public OverlayMapa(Context context, Drawable defaultMarker) {
        // boundCenterBottom sets the drawable's bounds so its bottom centre, the pin tip, sits on
        // the geographic point.
        super(boundCenterBottom(defaultMarker));
        this.context = context;
    }

    public void addLocalizacion(double lat, double lon, ArrayList<Restaurante> resultados, int i) {
        // recibimos los resultados de la búsqueda
        this.resultados = resultados;
        this.i = i;
        // mediente lat y long, localizamos en el mapa los puntos para mostrar nuestros marcadores
        int lt = (int) (lat * 1E6);
        int ln = (int) (lon * 1E6);
        GeoPoint punto = new GeoPoint(lt, ln);
        // indicando el punto y el mensaje que aparecerá en el globo emergente
        OverlayItem item = new OverlayItem(punto, null, null);
        mOverlays.add(item);
        // populate must run after each change to mOverlays so ItemizedOverlay rereads size() and
        // createItem; it runs on every add, so n markers repopulate n times.
        populate();

    }

    public void clear() {
        mOverlays.clear();
        populate();

    }

    /**
     * Callback that populate uses to fetch each marker by index.
     */
    @Override
    protected OverlayItem createItem(int i) {
        // devolvemos el item mOverlays
        return mOverlays.get(i);
    }

    @Override
    public int size() {
        // devolvemos tamaño del mOverlays
        return mOverlays.size();
    }

    // Por cada vez que seleccionemos un marcador, este aparecerá en un cuadro de dialogo con los datos del restaurante
    @Override
    protected boolean onTap(int index) {
        Dialog dialog = new Dialog(context);
        // Reuses the list_item row layout as the dialog content; tapping outside closes it.
        dialog.setContentView(R.layout.list_item);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("Restaurante " + resultados.get(index).nombre);

        // Indicamos los datos que mostraremos en cuadro emergente
        TextView name = (TextView) dialog.findViewById(R.id.nombre_rest);
        TextView address = (TextView) dialog.findViewById(R.id.dir_rest);
        TextView price = (TextView) dialog.findViewById(R.id.precio);
        TextView distance = (TextView) dialog.findViewById(R.id.distancia);
        // Los platos/menus
        TextView titulo1 = (TextView) dialog.findViewById(R.id.menu1);
        TextView platos1 = (TextView) dialog.findViewById(R.id.platos1_menu);
        TextView titulo2 = (TextView) dialog.findViewById(R.id.menu2);
        TextView platos2 = (TextView) dialog.findViewById(R.id.platos2_menu);
        TextView titulo3 = (TextView) dialog.findViewById(R.id.menu3);
        TextView platos3 = (TextView) dialog.findViewById(R.id.platos3_menu);
        TextView titulo4 = (TextView) dialog.findViewById(R.id.menu4);
        TextView platos4 = (TextView) dialog.findViewById(R.id.platos4_menu);
        TextView titulo5 = (TextView) dialog.findViewById(R.id.menu5);
        TextView platos5 = (TextView) dialog.findViewById(R.id.platos5_menu);
        logo = (ImageView) dialog.findViewById(R.id.foto_rest);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);

        // de esta forma evitamos mostrar el nombre del restaurante ya que se ve en al titulo de la ventana
        name.setVisibility(View.GONE);
        if (address != null && resultados.get(index).direccion != null)
            address.setText(resultados.get(index).direccion);
        if (price != null && resultados.get(index).precio != null)
            price.setText(resultados.get(index).precio);
        if (distance != null && resultados.get(index).distancia != null)
            distance.setText(resultados.get(index).distancia);

        // Menu slot k is filled only when numeroPlato has more than k entries, else its row layout
        // is hidden; e.g. two entries show menus 1 and 2 and hide 3 to 5. platos is read at the
        // same index, so it needs at least as many entries.
        if (titulo1 != null && platos1 != null
                && resultados.get(index).numeroPlato.length > 0) {
            titulo1.setText(resultados.get(index).numeroPlato[0]);
            platos1.setText(resultados.get(index).platos[0]);
        } else {
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layout_menu1);
            ll.setVisibility(View.GONE);
        }
        if (titulo2 != null && platos2 != null
                && resultados.get(index).numeroPlato.length > 1) {
            titulo2.setText(resultados.get(index).numeroPlato[1]);
            platos2.setText(resultados.get(index).platos[1]);
        } else {
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layout_menu2);
            ll.setVisibility(View.GONE);
        }
        if (titulo3 != null && platos3 != null
                && resultados.get(index).numeroPlato.length > 2) {
            titulo3.setText(resultados.get(index).numeroPlato[2]);
            platos3.setText(resultados.get(index).platos[2]);
        } else {
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layout_menu3);
            ll.setVisibility(View.GONE);
        }
        if (titulo4 != null && platos4 != null
                && resultados.get(index).numeroPlato.length > 3) {
            titulo4.setText(resultados.get(index).numeroPlato[3]);
            platos4.setText(resultados.get(index).platos[3]);
        } else {
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layout_menu4);
            ll.setVisibility(View.GONE);
        }
        if (titulo5 != null && platos5 != null
                && resultados.get(index).numeroPlato.length > 4) {
            titulo5.setText(resultados.get(index).numeroPlato[4]);
            platos5.setText(resultados.get(index).platos[4]);
        } else {
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layout_menu5);
            ll.setVisibility(View.GONE);
        }
        // A final copy of index, since the anonymous Runnable can only capture final locals.
        final int ii = index;
        if (logo != null) {
            // Descargamos la imagen del logo del restaurante en un thread por separado
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The download runs off the UI thread and the result is posted to the handler,
                    // because views may only be touched on the thread that created them; the
                    // Drawable is null when the download fails.
                    Drawable b = LoadImageFromWebOperations("http://www.restaurant-logos.example/" + resultados.get(ii).logo);
                    Message msg = new Message();
                    msg.obj = b;
                    handlerDescargas.sendMessage(msg);
                }
            });
            th.start();
        }
        dialog.show();
        // Returning false reports the tap as not consumed.
        return false;
    }

    // handler para las descargas iniciadas en el overlayMapa para los items
     private Handler handlerDescargas = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Drawable d = (Drawable) msg.obj;
            logo.setImageDrawable(d);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Descarga  la imagen con las url desde la web
     *
     */
    private Drawable LoadImageFromWebOperations(String url) {
        // Any exception during the fetch or decode yields null, which setImageDrawable then
        // receives, leaving the image empty.
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, url);
            is.close();
            return d;
        } catch (Exception e) {
            return null;
        }
    }

}
