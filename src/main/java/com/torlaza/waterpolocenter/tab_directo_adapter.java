/*
 * Draws tab_directo_item goal rows, one directo_item view per row with cells for the local team,
 * the score and the visiting team. It reads the caller's list directly, so the fragment changes
 * that list and then calls notifyDataSetChanged. getView reuses recycled views through a
 * ViewHolder in the view's tag, and draws the marker "nada" in any field as an empty cell with its
 * own background.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class tab_directo_adapter extends BaseAdapter
{
	Context _c;
	/**
	 * The caller's own list, not a copy; its order is the display order.
	 */
	private ArrayList<tab_directo_item> _data;
	LayoutInflater inflater;

	tab_directo_adapter(ArrayList<tab_directo_item> data, Context c)
	{
		_data = data;
		_c = c;
	}

	@Override
	public int getCount()
	{
		return _data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		// Views are inflated and searched only once; a recycled view brings its holder back
		// through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.directo_item, null);

			holder.local = (TextView)convertView.findViewById(R.id.locales1);
			holder.resultado = (TextView)convertView.findViewById(R.id.resultado1);
			holder.visitante = (TextView)convertView.findViewById(R.id.visitante1);
			
			convertView.setTag(holder);
		}            
		else
		  holder = (ViewHolder) convertView.getTag();
		


		// Only the marker "nada" itself is an empty cell, not a name that holds it. getLocal must
		// not return null here, or this throws.
		if (_data.get(position).getLocal().equals("nada")) {
			// no asignamos texto sino fondo
			holder.local.setBackgroundColor(Color.parseColor("#fff199"));
			holder.local.setText("");
		} else {
			// Background and text are both set in each branch, since a recycled view still shows
			// the last row it drew.
			holder.local.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.local.setText(_data.get(position).getLocal());
		}
		
		if (_data.get(position).getResultado().equals("nada")) {
			// The score cell swaps its backgrounds against the team cells: here the marker gets
			// the background of a filled team cell.
			holder.resultado.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.resultado.setText("");
		} else {
			holder.resultado.setBackgroundColor(Color.parseColor("#e5e5e5"));
			holder.resultado.setText(_data.get(position).getResultado());
		}
		
		if (_data.get(position).getVisitante().equals("nada")) {
			holder.visitante.setBackgroundColor(Color.parseColor("#fff199"));
			holder.visitante.setText("");
		} else {
			holder.visitante.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.visitante.setText(_data.get(position).getVisitante());
		}
		
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView local;
		TextView resultado;
		TextView visitante;
	}

}
