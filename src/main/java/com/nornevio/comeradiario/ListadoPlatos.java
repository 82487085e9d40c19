/*
 * Lets the user pick a dish for ListaRest. It offers trending dishes from PeticionHttp.trends, as
 * parallel lists of names, restaurant counts and ids, plus a free-text search field. Every
 * bottom-bar, search or list action ends with RESULT_OK and boolean extras that the caller checks
 * in order: otraActivity, nuevaBusquedaLista, nuevaBusquedaTexto. The back button and the
 * no-results dialog finish without a result, which the caller sees as RESULT_CANCELED and ignores.
 */
package com.nornevio.comeradiario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListadoPlatos extends FragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lista_platos);
        
        // Si nos encontramos en la actividad ListadoPlatos ocultamos el teclado en principio
		// Hides the keyboard on entry so the search field does not open it straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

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
		
		// EditText donde introducimos el nombre del plato a buscar.
		final EditText busqueda = (EditText) findViewById(R.id.editText1);
		
		// Botón que lanza ls búsqueda por EditText.
		Button lanzarBusqueda = (Button) findViewById(R.id.boton_busqueda);
		// Both other flags are set false so that the caller reaches its text-search branch and
		// reads "textoBusqueda".
		lanzarBusqueda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
    			intent.putExtra("otraActivity", false);
    			intent.putExtra("nuevaBusquedaLista", false);
    			intent.putExtra("nuevaBusquedaTexto", true);
				intent.putExtra("textoBusqueda", busqueda.getText().toString());
				setResult(RESULT_OK, intent);
		        finish();
			}
		});

		PeticionHttp peticionHttp = new PeticionHttp();
		ArrayList<ArrayList<String>> trends = peticionHttp.trends();
		
		// The three lists are read only when the result is non-null and non-empty. A result with
		// fewer than three lists would still fail at the get calls below.
		if (trends == null || trends.size() == 0)	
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
		}    
		
		else 
		{
			// Names, counts and ids sit at indexes 0, 1 and 2, and a tapped row i uses id.get(i).
			ArrayList<String> platos = trends.get(0);
			ArrayList<String> numRest = trends.get(1);
			final ArrayList<String> id = trends.get(2);
			
			ListView listView = (ListView) findViewById(R.id.listViewPlatos); 
		    listView.setAdapter(new ItemAdapterPlatos(this, R.layout.list_item_platos, platos, numRest));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				
				Intent intent = new Intent();
				// "returnedData" carries the dish id, which the caller stores as id_dish before
				// querying again.
				intent.putExtra("otraActivity", false);
				intent.putExtra("nuevaBusquedaLista", true);
				intent.putExtra("returnedData", id.get(i));
				setResult(RESULT_OK, intent);
		        finish();

	            }  
	        });
		}
		
		//Funcinalidad del botón Lista de la barra inferior
		Button boton_listado = (Button) findViewById(R.id.menu_listado);
		// With both flags false, the caller makes no new search and keeps its current list.
		boton_listado.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("otraActivity", false);
				intent.putExtra("nuevaBusquedaLista", false);
				setResult(RESULT_OK, intent);
		        finish();
			}
		});
		
		//Funcinalidad del botón Mapa de la barra inferior
		Button boton_mapa = (Button) findViewById(R.id.menu_mapa);
		boton_mapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only this flag is set because the caller checks otraActivity first and then
				// opens the map.
				intent.putExtra("otraActivity", true);
				setResult(RESULT_OK, intent);
		        finish();
			}
		});
	}
}
