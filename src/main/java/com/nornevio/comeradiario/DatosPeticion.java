package com.nornevio.comeradiario;

import java.io.Serializable;

/**
 * Este objeto tendrá todos los datos necesarios para la construcción de las peticiones http.
 */
public class DatosPeticion implements Serializable {   

	private static final long serialVersionUID = 1L;
  
	/**
	 * dish_name and id_dish are not set here. ListaRest fills them in before a dish search.
	 */
	public DatosPeticion(int controlPrecio, Double latitud, Double longitud, int controlSituacion) {
		this.controlPrecio = controlPrecio;
		this.latitud = latitud;
		this.longitud = longitud;
		this.controlSituacion = controlSituacion;
	}

	int controlPrecio;
	Double latitud, longitud;
	int controlSituacion; 
	String dish_name, id_dish;
}
