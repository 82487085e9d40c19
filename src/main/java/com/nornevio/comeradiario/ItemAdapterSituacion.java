/*
 * Lists place names with their number of sub-areas, taken from two parallel string lists. The row
 * count comes from situacion.
 */
package com.nornevio.comeradiario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemAdapterSituacion extends ArrayAdapter<String> {
	private ArrayList<String> situacion;
	private ArrayList<String> hijosSituacion;

	public ItemAdapterSituacion(Context context, int textViewResourceId, ArrayList<String> situacion, ArrayList<String> hijosSituacion) {
		super(context, textViewResourceId, situacion);
		this.situacion = situacion;
		this.hijosSituacion = hijosSituacion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_situacion, null);
		}

		// Reads the field before the local TextView named situacion hides it a few lines below.
		String string_situacion = situacion.get(position);
		String string_hijo_situacion = hijosSituacion.get(position);
			

		TextView flecha = (TextView) v.findViewById(R.id.flecha);
		TextView situacion = (TextView) v.findViewById(R.id.situacion);
		situacion.setText(string_situacion);

		TextView hijos = (TextView) v.findViewById(R.id.hijos_situacion);
		// The count must be numeric text, or parseInt throws. A zero removes the arrow and makes
		// the count invisible while keeping its space. Both branches set visibility so that
		// recycled rows do not carry over the other state.
		if(Integer.parseInt(string_hijo_situacion) == 0) {
			flecha.setVisibility(View.GONE);
			hijos.setVisibility(View.INVISIBLE);
		} else {
			// For example, "4" is shown as "4 subzonas".
			hijos.setText(string_hijo_situacion+" subzonas");
			hijos.setVisibility(View.VISIBLE);
			flecha.setVisibility(View.VISIBLE);
		}
			return v;

	}
}
