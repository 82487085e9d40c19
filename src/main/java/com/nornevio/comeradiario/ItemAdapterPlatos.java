/*
 * Lists dish names with their restaurant counts, taken from two parallel string lists. The
 * adapter's row count comes from platos, so numRestaurantes must be at least as long.
 */
package com.nornevio.comeradiario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemAdapterPlatos extends ArrayAdapter<String> {
	private ArrayList<String> platos;
	private ArrayList<String> numRestaurantes;

	public ItemAdapterPlatos(Context context, int textViewResourceId, ArrayList<String> platos, ArrayList<String> numRestaurantes) {
		super(context, textViewResourceId, platos);
		this.platos = platos;
		this.numRestaurantes = numRestaurantes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_platos, null);
		}

		String plato_pos = platos.get(position);
		// Both values for a row come from the same index, so the two lists must be in the same
		// order.
		String numRest_pos = numRestaurantes.get(position);
			

		TextView plato = (TextView) v.findViewById(R.id.trend_plato);
		plato.setText(plato_pos);

		TextView numRest = (TextView) v.findViewById(R.id.trend_num_rest);
		numRest.setText(numRest_pos);

			return v;

	}
}
