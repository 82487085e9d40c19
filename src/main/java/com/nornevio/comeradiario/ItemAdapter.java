/*
 * An ArrayAdapter over Restaurante that fills each row with name, address, price, distance, up to
 * five menu blocks and a logo image. getView stores the row's logo and progress views in fields
 * and then calls imageDownload, which reads those fields. imageDownload therefore acts on the row
 * that getView most recently bound. The image is fetched and decoded inside getView itself, before
 * the row view is returned.
 */
package com.nornevio.comeradiario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<Restaurante> {
    /**
     * This is the same list given to super, so the positions passed to getView index straight into
     * it.
     */
    private ArrayList<Restaurante> restaurantes;
    /**
     * These three fields are overwritten on every getView call and are shared with imageDownload.
     */
    private View v;
    ImageView logo;
    ProgressBar progressBar;

//Metodo para dibujar la imagen del restaurante
    void imageDownload(String res_url) {
    	// Opens the URL, decodes the response body into a bitmap, puts it in the current logo view
    	// and hides the spinner. Any exception, such as a malformed URL or a network error, hides
    	// the logo instead and leaves the progress bar as it was.
    	try {
    	    URL imageUrl = new URL(res_url);
    	    HttpURLConnection conn = (HttpURLConnection) imageUrl
    	        .openConnection();
    	    conn.connect();
    	    // BitmapFactory returns null for data it cannot decode. In that case the logo is
    	    // cleared, but the spinner is still hidden.
    	    Bitmap loadedImage = BitmapFactory.decodeStream(conn.getInputStream());
    	    conn.disconnect();
    	    logo.setImageBitmap(loadedImage);
    	    progressBar.setVisibility(View.GONE);
    	} catch (Exception e) {
    		logo.setVisibility(View.GONE);
    	    e.printStackTrace();
    	}
    	}
    
    public ItemAdapter(Context context, int textViewResourceId, ArrayList<Restaurante> resultados) {
            super(context, textViewResourceId, resultados);
            this.restaurantes = resultados;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given. Otherwise it inflates list_item without
            // attaching it to the parent.
            v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item, null);
            }
            
            // A null entry skips all binding, so a recycled view keeps whatever an earlier row put
            // in it.
            Restaurante restaurante = restaurantes.get(position);
            if (restaurante != null) {
            	TextView name = (TextView) v.findViewById(R.id.nombre_rest);
            	TextView address = (TextView) v.findViewById(R.id.dir_rest);
            	TextView price = (TextView) v.findViewById(R.id.precio);
            	TextView distance = (TextView) v.findViewById(R.id.distancia);
            	
            	//Inicializo todos los campos donde se mostraran los menus por si no hubiera todos
            	TextView titulo1 = (TextView) v.findViewById(R.id.menu1);
            	TextView platos1 = (TextView) v.findViewById(R.id.platos1_menu);
            	TextView titulo2 = (TextView) v.findViewById(R.id.menu2);
            	TextView platos2 = (TextView) v.findViewById(R.id.platos2_menu);
            	TextView titulo3 = (TextView) v.findViewById(R.id.menu3);
            	TextView platos3 = (TextView) v.findViewById(R.id.platos3_menu);
            	TextView titulo4 = (TextView) v.findViewById(R.id.menu4);
            	TextView platos4 = (TextView) v.findViewById(R.id.platos4_menu);
            	TextView titulo5 = (TextView) v.findViewById(R.id.menu5);
            	TextView platos5 = (TextView) v.findViewById(R.id.platos5_menu);
            	
            	logo = (ImageView) v.findViewById(R.id.foto_rest);
            	progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

            	//Cargo los textos y la imagen desde los datos obtenidos en la petición
            	//En caso de que no hubiera dato correspondiente a uno de ellos no se muestra el campo.
        		if (logo != null) {
        			// restaurante.logo is appended to a fixed host. A null logo becomes the literal text
        			// "null".
        			imageDownload("http://www.menus-app.example/"+restaurante.logo);
                }
            	// Each text is written only when both the view and the value exist. A missing
            	// value leaves any text a recycled view already had.
            	if(name != null && restaurante.nombre != null) {
                    name.setText("Restaurante " + restaurante.nombre);
                }
            	if(address != null && restaurante.direccion != null) {
                    address.setText(restaurante.direccion);
                }
                if(price != null && restaurante.precio != null) {
                    price.setText(restaurante.precio);
                }
                if(distance != null && restaurante.distancia != null) {
                    distance.setText(restaurante.distancia);
                }
                
                // Menu block n is shown when numeroPlato has at least n entries. For example, a
                // length of 2 shows blocks 1 and 2 and hides blocks 3 to 5. platos is read at the
                // same index, so it needs at least as many entries as numeroPlato.
                if(titulo1 != null && platos1 != null && restaurante.numeroPlato.length>0) {
                    titulo1.setText(restaurante.numeroPlato[0]);
                    platos1.setText(restaurante.platos[0]);
                    v.findViewById(R.id.layout_menu1).setVisibility(View.VISIBLE);
                }else{
                	// The else branch hides the block explicitly because rows are recycled.
                	// Without it, a row with fewer menus would still show blocks left over from a
                	// previous row.
                	LinearLayout ll = (LinearLayout)v.findViewById(R.id.layout_menu1);
                    ll.setVisibility(View.GONE);
                }
                
                if(titulo2 != null && platos2 != null && restaurante.numeroPlato.length>1) {
                    titulo2.setText(restaurante.numeroPlato[1]);
                    platos2.setText(restaurante.platos[1]);
                    v.findViewById(R.id.layout_menu2).setVisibility(View.VISIBLE);
                }else{
                	LinearLayout ll = (LinearLayout)v.findViewById(R.id.layout_menu2);
                    ll.setVisibility(View.GONE);
                }
                
                if(titulo3 != null && platos3 != null && restaurante.numeroPlato.length>2) {
                    titulo3.setText(restaurante.numeroPlato[2]);
                    platos3.setText(restaurante.platos[2]);
                    v.findViewById(R.id.layout_menu3).setVisibility(View.VISIBLE);
                }else{
                	LinearLayout ll = (LinearLayout)v.findViewById(R.id.layout_menu3);
                    ll.setVisibility(View.GONE);
                }                
            
                if(titulo4 != null && platos4 != null && restaurante.numeroPlato.length>3) {
                    titulo4.setText(restaurante.numeroPlato[3]);
                    platos4.setText(restaurante.platos[3]);
                    v.findViewById(R.id.layout_menu4).setVisibility(View.VISIBLE);
                }else{
                	LinearLayout ll = (LinearLayout)v.findViewById(R.id.layout_menu4);
                    ll.setVisibility(View.GONE);
                }
                
                if(titulo5 != null && platos5 != null && restaurante.numeroPlato.length>4) {
                    titulo5.setText(restaurante.numeroPlato[4]);
                    platos5.setText(restaurante.platos[4]);
                    v.findViewById(R.id.layout_menu5).setVisibility(View.VISIBLE);
                }else{
                	LinearLayout ll = (LinearLayout)v.findViewById(R.id.layout_menu5);
                    ll.setVisibility(View.GONE);
                }
                
            }
            return v;
    }
}
