package com.nornevio.comeradiario;

import java.io.Serializable;

/**
 * Clase para definir un objeto de tip restaurante con todas las caracteristicas.
 * Implementa serializable.
 *
 */
public class Restaurante implements Serializable {

	/**
	 * Fixed value for Serializable; changing fields without updating it can break reading objects
	 * written earlier.
	 */
	private static final long serialVersionUID = 1L;
	public String nombre; //Nombre del restaurante
	public String direccion; //Dirección
	public String precio; //Rango de precios
	public String distancia; //distancia al centro de la búsqueda
	/**
	 * Parallel to platos: numeroPlato[j] is the menu name and platos[j] the comma-joined dishes of
	 * that menu.
	 */
	public String [] numeroPlato; //nombre de los diferentes menus del restaurante (llegan por separado)
	public String [] platos; //Listado de platos de cada menu
	public Double latitud;  //coordenadas
	public Double longitud;	//coordenadas
	public String logo; //logo del restaurante
	
	/**
	 * Arrays are stored as given, so the caller and this object share them.
	 */
	public Restaurante(String nombre,String direccion, String precio, String distancia, String[] numeroPlato, String[] platos, Double latitud, Double longitud, String logo){
		this.nombre=nombre;
		this.direccion=direccion;
		this.precio=precio;
		this.distancia=distancia;
		this.numeroPlato=numeroPlato;
		this.platos=platos;
		this.latitud=latitud;
		this.longitud=longitud;
		this.logo=logo;
	}

}
