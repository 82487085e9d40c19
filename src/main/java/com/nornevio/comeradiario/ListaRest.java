/*
 * Shows the restaurants that PeticionHttp.listaRestaurantes returns for the DatosPeticion received
 * as "datosPeticion". The bottom bar opens the map with request code 1, passing the current list,
 * or the dish list with request code 2. onActivityResult reads the boolean extras they return to
 * switch between those two screens or to run a new dish search. A new search replaces resultados
 * and binds a fresh ItemAdapter. datosPeticion is changed in place by these searches and kept for
 * later ones, so id_dish and dish_name stay set once given.
 */
package com.nornevio.comeradiario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListaRest extends FragmentActivity {
	
	DatosPeticion datosPeticion;
	/**
	 * The list on screen is also the one sent to the map. Each search reassigns it, so the map
	 * always gets the latest results.
	 */
	ArrayList<Restaurante> resultados = new ArrayList<Restaurante>();
	
	int ordenar = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lista_rest);
        
        datosPeticion = (DatosPeticion) getIntent().getSerializableExtra("datosPeticion");

        // Display de la fecha y el día.
		TextView fecha = (TextView) findViewById(R.id.fecha);
		TextView dia_fecha = (TextView) findViewById(R.id.dia_fecha);
		MostrarFecha mostrarFecha = new MostrarFecha();
		fecha.setText(mostrarFecha.nuevaFecha());
		dia_fecha.setText(mostrarFecha.nuevoDia()); 

        // Vuelta atrás con el botón atrás de la pantalla.
		Button boton_atras = (Button) findViewById(R.id.atras);
		boton_atras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
        PeticionHttp peticionHttp = new PeticionHttp();
        
        // RESULTADOS DEL JSON DE LA PETICION DE RESTAURANTES CERCANOS Y LOS MUESTRO
        resultados = peticionHttp.listaRestaurantes(datosPeticion);
        
        // With no results, the dialog's OK button finishes this activity. The bottom buttons below
        // are still wired before that happens.
        if(resultados == null || resultados.size() == 0)
		{
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Lo siento");
			alertDialog.setMessage(getResources().getString(R.string.no_resultados));
			
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			alertDialog.show();	
		} else  {
	        ListView listView = (ListView) findViewById(R.id.listView1); 
		    listView.setAdapter(new ItemAdapter(this, R.layout.list_item, resultados));
		}
		
		//Funcinalidad del botón Mapa de la barra inferior
		Button boton_mapa = (Button) findViewById(R.id.menu_mapa);
		boton_mapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), MapaSituacion.class);
    			// The list goes into the intent as a Serializable extra, so its elements must be
    			// serializable as well.
    			myIntent.putExtra("resultados", resultados);
    			startActivityForResult(myIntent, 1);
			}
		});
		
		//Funcinalidad del botón Platos de la barra inferior
		Button boton_platos = (Button) findViewById(R.id.menu_platos);
		boton_platos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), ListadoPlatos.class);
    			startActivityForResult(myIntent, 2);
			}
		});

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
        // The map and the dish list each return otraActivity true to ask for the other screen.
        // They are relaunched with the same request codes, so the user can switch back and forth
        // any number of times.
        if(resultCode == RESULT_OK && requestCode == 1){
            // Vuelta desde el mapa: si otraActivity es True paso al listado de platos.
        	boolean otraActivity = data.getBooleanExtra("otraActivity", false);
	        if (otraActivity)
	        {
		        //Intent pasa al listado de platos
		        Intent myIntent = new Intent(this, ListadoPlatos.class);
				startActivityForResult(myIntent, 2);
	        }
        } else if(resultCode == RESULT_OK && requestCode == 2){
        	
        	// Flags are checked in a fixed order: otraActivity, then nuevaBusquedaLista, then
        	// nuevaBusquedaTexto. If none is set, as with the dish list's Lista button, the
        	// current list stays as it is.
        	boolean otraActivity = data.getBooleanExtra("otraActivity", false);
    		
        	// Si otraActivity es True paso al mapa.
	        if (otraActivity)
	        {	          
		        //Intent pasa al mapa
		        Intent myIntent = new Intent(this, MapaSituacion.class);
		        myIntent.putExtra("resultados", resultados);
				startActivityForResult(myIntent, 1);
	        }else {
	        	boolean nuevaBusquedaLista = data.getBooleanExtra("nuevaBusquedaLista", false);
	        	
	        	if (nuevaBusquedaLista) {
	        		String id_dish = data.getStringExtra("returnedData");
	    			// The chosen dish id stays in datosPeticion and goes with any later request
	    			// made from this activity.
	    			datosPeticion.id_dish = id_dish;
	            	
	              	PeticionHttp peticionHttp = new PeticionHttp();
	                
	                // PeticionHttp answers null when nothing matches. An empty result leaves an
	                // empty list with no dialog.
	                resultados = peticionHttp.peticionPlatoLista(datosPeticion);
	                if (resultados == null) resultados = new ArrayList<Restaurante>();
	                
	                ListView listView = (ListView) findViewById(R.id.listView1); 
	        	    // A new adapter is needed because resultados now points to a new list, while
	        	    // the old adapter still holds the previous one.
	        	    listView.setAdapter(new ItemAdapter(this, R.layout.list_item, resultados));
	        	    
	        	// El plato que se buscará se introduce a mano.
	        	}else {
	        		boolean nuevaBusquedaTexto = data.getBooleanExtra("nuevaBusquedaTexto", false);
	        		
	        		// The typed text is used as given, even when empty, and it also stays in
	        		// datosPeticion.dish_name for later requests.
	        		if (nuevaBusquedaTexto) {
	        				String dish_name = data.getStringExtra("textoBusqueda");
		        			datosPeticion.dish_name = dish_name;
		                	
		                	PeticionHttp peticionHttp = new PeticionHttp();
		                    
		                    resultados = peticionHttp.peticionPlatoBusqueda(datosPeticion);
		                    if (resultados == null) resultados = new ArrayList<Restaurante>();
		                    
		                    ListView listView = (ListView) findViewById(R.id.listView1); 
		            	    listView.setAdapter(new ItemAdapter(this, R.layout.list_item, resultados));

	        		}
	        	}
	        }  
        }
	}
}
