/*
 * Shows one level of a place hierarchy, fetched by PeticionHttp.situacion for the "id_parent"
 * extra, and lets the user walk down it. Tapping an entry that has children opens another instance
 * of this activity with that entry's id as the new parent. Tapping an entry with no children
 * returns its id as "returnedData" with RESULT_OK. Each nested instance forwards a child's choice
 * upward in onActivityResult and finishes, so the chosen id travels back through every open level
 * to the first caller.
 */
package com.nornevio.comeradiario;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BuscarSituacion extends FragmentActivity {

	/**
	 * Kept so that the launching intent, with its extras, can be reused as the result intent.
	 */
	Intent intent;
	
	ArrayList<String> listado = new ArrayList<String>();
	ArrayList<String> hijos = new ArrayList<String>();
	ArrayList<String> id = new ArrayList<String>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.buscar_situacion);
        intent = getIntent();
        String id_parent = intent.getStringExtra("id_parent");
        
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
        
        ArrayList<ArrayList<String>> situacion = peticionHttp.situacion(id_parent);

        // A null result shows a dialog whose OK button finishes this level without a result.
        if (situacion == null)	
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
			// The three lists are parallel and read by position: names, child counts as text, and
			// ids. The result must hold at least three lists, and row i uses index i of each one.
			listado = situacion.get(0);
			hijos = situacion.get(1);
			id = situacion.get(2);
			
			ListView listView = (ListView) findViewById(R.id.list); 
		    listView.setAdapter(new ItemAdapterSituacion(this, R.layout.list_item_situacion, listado, hijos));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        	@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long l) {
	        		
					// Only the exact text "0" counts as a leaf. For example, "3" opens a deeper
					// level with id.get(i) as its parent.
					if (!hijos.get(i).equals("0"))
					{			
	        			Intent myIntent = new Intent(v.getContext(), BuscarSituacion.class);
	        			myIntent.putExtra("id_parent", id.get(i));
	        			// Request code 1 is the one onActivityResult checks before relaying the
	        			// child's choice.
	        			startActivityForResult(myIntent, 1);		
					}	
					else
					{
						intent.putExtra("returnedData", id.get(i));
						setResult(RESULT_OK, intent);
		                finish();
					}
					
	            }  
	        });
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
        // A canceled child level, such as one left with the back button, fails this check and
        // leaves this level open for another pick.
        if(resultCode == RESULT_OK && requestCode == 1){
        	String controlSituacion = data.getStringExtra("returnedData");
        	intent.putExtra("returnedData", controlSituacion);
    		setResult(RESULT_OK, intent);
            finish();
        }
	}
}
