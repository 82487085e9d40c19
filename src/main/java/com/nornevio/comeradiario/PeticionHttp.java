package com.nornevio.comeradiario;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import android.net.Uri;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que gestiona todas las peticiones al servidor de comeradiario, las pone en un arraylist y los devuelve listos a utilizarse
 *
 */
public class PeticionHttp {
	 String hostname="www.menu-api.example";
	 String protocol="http://";
	 String toPoint="&toPoint=";
	 String coma=",";
	 String zone="&id_zone=";
	 
	
	 /**
	  * The last list request's results; each request starts a new list.
	  */
	 ArrayList <Restaurante> resultados= new ArrayList <Restaurante> ();
	 
	 /**
	  * These three lists stay index-aligned: entry i of each comes from the same trends item, and
	  * each trends() call starts them anew.
	  */
	 ArrayList <String> platos= new ArrayList <String> ();
	 ArrayList <String> numRest= new ArrayList <String> ();
	 ArrayList <String> id= new ArrayList <String> ();
	
	  
	/**
	 * Función que realiza la peticion a list
	 * Devuelve un ArrayList de resultados
	 */
		public   ArrayList <Restaurante> listaRestaurantes(DatosPeticion datosPeticion){
			// Values are concatenated without URL encoding; the point is sent as
			// "latitude,longitude" in one toPoint parameter.
			String URL = protocol+hostname+"/api/list?prices="+datosPeticion.controlPrecio+toPoint+datosPeticion.latitud+coma+datosPeticion.longitud+zone+datosPeticion.controlSituacion;
			System.out.println(URL);
			resultados=peticion(URL);
			
		return resultados;
	}
	 
		
		 /**
		  * Funcion para realizar la peticion de un plato dentro de listrestaurantes
		  * y devuelve un arraylist de resultados
		  * @param datosPeticion precio, coordenadas, zona e id del plato
		  * @return ArrayList
		  */		   
		 public   ArrayList <Restaurante> peticionPlatoLista(DatosPeticion datosPeticion){
				String URL = protocol+hostname+"/api/list?prices="+datosPeticion.controlPrecio+toPoint+datosPeticion.latitud+coma+datosPeticion.longitud+zone+datosPeticion.controlSituacion+"&id_dish="+datosPeticion.id_dish;
				resultados=peticion(URL);
				
				
			return resultados;
		}

	
	

	 
		/**
		 * Peticion para encontrar un plato de una busqueda concreta
		 * devuelve el arraylist de resultados
		 * @param datosPeticion precio, coordenadas, zona y texto de busqueda
		 * @return ArrayList
		 */
		 public   ArrayList <Restaurante> peticionPlatoBusqueda(DatosPeticion datosPeticion){
				// dish_name is encoded, so spaces or '&' in the search text reach the server as typed.
				String URL = protocol+hostname+"/api/list?prices="+datosPeticion.controlPrecio+toPoint+datosPeticion.latitud+coma+datosPeticion.longitud+zone+datosPeticion.controlSituacion+"&search_string="+Uri.encode(datosPeticion.dish_name);
				resultados=peticion(URL);
				
				
			return resultados;
		}
		 
		 
		 
		 
/**
 * funcion para realizar la peticion para ver la lista de las situaciones -zones-
 * @param id_parent
 * @return devuelve un Arraylist
 */
	public   ArrayList <ArrayList <String>> situacion(String id_parent){
			
		 
		ArrayList <String> listado= new ArrayList <String> ();
		ArrayList <String> hijos= new ArrayList <String> ();
		ArrayList <String> id_padre= new ArrayList <String> ();
		
		HttpGet getRequest;
		try {
            String line = new String();
            DefaultHttpClient Client = new DefaultHttpClient();
            // The value "-1" asks for the top-level zones; any other value is sent as id_parent.
            if (id_parent.equals("-1")){
            	getRequest = new HttpGet(protocol+hostname+"/api/zones");}
            	else{
    			getRequest = new HttpGet(protocol+hostname+"/api/zones?id_parent="+id_parent);
            }
            
            // peticion http
            HttpResponse getResponse = Client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            // verificar acceso
            if (statusCode != 200) {
                System.out.print( "error");
                return null;
            }
            HttpEntity getResponseEntity = getResponse.getEntity(); //recoger contenido en json
            if (getResponseEntity != null){
            line = EntityUtils.toString(getResponseEntity); //convertir a String
            }
   
         JSONObject jo = new JSONObject(line); //crear el json
         JSONArray list= jo.getJSONArray("zones"); //recorrer hasta el array necesario
         // An empty zones array returns null rather than three empty lists, as a failed request
         // does, so callers check for null.
         if (list==null){return null;} //si esta vacio, devolver null
         if (list.length()==0){return null;}
         for (int i=0;i<list.length();i++){
        		 listado.add(((JSONObject)list.get(i)).getString("name")); //añadir todos los datos que nos interesen al arrayname
        		 // name, children and id are added per item, so index i in the three lists
        		 // describes the same zone.
        		 hijos.add(((JSONObject)list.get(i)).getString("children"));
        		 id_padre.add(((JSONObject)list.get(i)).getString("id"));
            	
               }

		} catch (MalformedURLException e) {
            e.printStackTrace();
            System.out.println("error1");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("error2");
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("error3");
            return null;
        }

		 // Order is fixed: 0 names, 1 children, 2 ids. A failed request returns null instead.
		 ArrayList < ArrayList <String >> situacion= new ArrayList <ArrayList <String>> ();
		 
		situacion.add(listado);
		situacion.add(hijos);
		situacion.add(id_padre);
		
		
		return situacion;
		
		
	
	}
	
	
	/**
	 * llama a trends y devuelve la lista en un arraylist
	 * @return listas de nombres de platos, numero de restaurantes e ids
	 */
	public   ArrayList <ArrayList <String>> trends(){
		ArrayList <ArrayList <String>> trends=null;
		platos= new ArrayList <String> ();
		numRest= new ArrayList <String> ();
		id= new ArrayList <String> ();
		
		try {
            String line = new String();
            DefaultHttpClient Client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(protocol+hostname+"/api/trends");
            
           
            // peticion http
            HttpResponse getResponse = Client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            // verificar acceso
            if (statusCode != 200) {
                System.out.print( "error");
                return null;
            }

            HttpEntity getResponseEntity = getResponse.getEntity(); //recoger contenido en json
            if (getResponseEntity != null){
                line = EntityUtils.toString(getResponseEntity); //convertir a String
                }
       
                JSONObject jo = new JSONObject(line); //crear el json
                JSONArray list= jo.getJSONArray("list");
                
                // trends is still null here, so an empty list returns null while a parsed one
                // returns three lists.
                if (list==null){return trends;}
                if (list.length()==0){return trends;}
                
                for (int i=0;i<list.length();i++){
                		 platos.add(((JSONObject)list.get(i)).getString("name"));
                		 // total gets a display suffix, e.g. 5 becomes "5 Restaurantes".
                		 numRest.add(((JSONObject)list.get(i)).getString("total")+" Restaurantes");
                		 id.add(((JSONObject)list.get(i)).getString("id"));
                	
                   }
		 
		 } catch (MalformedURLException e) {
	            e.printStackTrace();
	            System.out.println("error1");
	            return null;
	        } catch (IOException e) {
	            e.printStackTrace();
	            System.out.println("error2");
	            return null;
	        } catch (JSONException e) {
	            e.printStackTrace();
	            System.out.println("error3");
	            return null;
	        }
		
		// Order is fixed: 0 dish names, 1 restaurant counts, 2 ids.
		trends= new ArrayList <ArrayList <String>> ();
		
		trends.add(platos);
		trends.add(numRest);
		trends.add(id);
		
		
		
		return trends;
		
		
	
	}
	
	
	
	/**
	 * Peticion standar 
	 * @param URL, la url ya generada de list
	 * @return Arraylist de restaurantes con nombre, direccion, precio, distancia, menus, lat, lon y logo
	 */
	private   ArrayList <Restaurante> peticion(String URL){
	
		resultados= new ArrayList <Restaurante> ();
		try {
            String line = new String();
            DefaultHttpClient Client = new DefaultHttpClient();
            // prepare a GET request
            HttpGet getRequest = new HttpGet(URL);
           
            // petición
            HttpResponse getResponse = Client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            // dar de error en caso de no funcionar acceso
            if (statusCode != 200) {
                System.out.print( "error");
                return null;
            }
            HttpEntity getResponseEntity = getResponse.getEntity(); //recoger contenido en json
            if (getResponseEntity != null){
            line = EntityUtils.toString(getResponseEntity); //convertir a String
            }
            
         JSONObject jo = new JSONObject(line); //crear el json
         JSONArray list= jo.getJSONArray("list"); //recorrer hasta el array necesario
         // An empty list, a failed request or a bad answer returns null.
         if (list==null){return null;} //si esta vacio, devolver null
         if (list.length()==0){return null;}
         for (int i=0;i<list.length();i++){
 
        	 JSONObject jo4= ((JSONObject)list.get(i));
        	 JSONArray menu= jo4.getJSONArray("menu"); //recoger array de menus del restaurante
        	 // Both arrays have one slot per menu; slot j of numero_plato names the menu whose
        	 // dishes are in slot j of platos.
        	 String numero_plato[]= new String [menu.length()]; 
        	 String platos[] = new String [menu.length()];
        	 
        	 //Iteramos por todos los menus del restaurante de turno
        	 for (int j=0; j<menu.length();j++){
        		JSONObject jo5= ((JSONObject)menu.get(j)); 
        		numero_plato[j]=jo5.getString("name");
        		JSONArray dishes= jo5.getJSONArray("dishes");
        		
        		//Iteramos por los platos de cada menu
            	for (int k=0;k<dishes.length();k++){
            		// Dish names are joined with ", " between them, e.g. three dishes give "A, B,
            		// C". A menu with no dishes leaves its slot null.
            		if (k==0){
            		platos[j]=((JSONObject)dishes.get(k)).getString("name");}
            		else{platos[j]=platos[j]+((JSONObject)dishes.get(k)).getString("name");}
            		if (k!=dishes.length()-1){platos[j]=platos[j]+", ";}
            	}
        	 }
        	 String dist= new String();
     		 double distancia=jo4.getDouble("d");
     		 // Distances under 1 km are shown in whole metres, e.g. 0.4567 becomes "456 m"; from
     		 // 1.0 up they keep the raw double, e.g. "1.25 km".
     		 if (distancia<1.0){
     			 distancia=distancia*1000;
     			dist=String.valueOf(((int) distancia))+" m";
     		 }
     		 else{
     			dist=String.valueOf(distancia)+" km";
     		 }

        	 
        	 
        	 // Argument order must match the Restaurante constructor; price, distance and logo are
        	 // all passed as strings.
        	 resultados.add(new Restaurante(
        			 jo4.getString("name"),
        			 jo4.getString("address"),
        			 jo4.getString("price"), //añadir todos los datos que nos interesen al arrayname
        			 dist,
        			 numero_plato,
        			 platos,
        			 jo4.getDouble("lat"),
        			 jo4.getDouble("lon"),
        			 jo4.getString("logo")));
        	 
        	
           }

		} catch (MalformedURLException e) {
            e.printStackTrace();
            System.out.println("error1");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("error2");
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("error3");
            return null;
        }

	return resultados;
}
	
	
}
