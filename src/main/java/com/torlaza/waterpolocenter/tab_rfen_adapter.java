/*
 * Draws the RFEN sheet rows held in a list of rfen_item, one rfen_item layout per row, reading the
 * caller's list directly so tabrfen only changes it and calls notifyDataSetChanged. Recycled views
 * keep their TextViews in a ViewHolder stored in the tag. Each row is drawn either as a team
 * header, showing only equipo, or as a player or totals line with the name and six figure cells.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class tab_rfen_adapter extends BaseAdapter
{
	Context _c;
	private ArrayList<rfen_item> _data;
	LayoutInflater inflater;

	tab_rfen_adapter(ArrayList<rfen_item> data, Context c)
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
		
		// Only a new view is inflated and searched; recycled ones return their holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.rfen_item, null);

			holder.jugador = (TextView)convertView.findViewById(R.id.jugador);
			holder.header = (TextView)convertView.findViewById(R.id.header);
			holder.gt = (TextView)convertView.findViewById(R.id.gt);
			holder.igd = (TextView)convertView.findViewById(R.id.igd);
			// The gs cell, held as gsup, shows getSup; pti further down shows getPen.
			holder.gsup = (TextView)convertView.findViewById(R.id.gs);
			holder.gpen = (TextView)convertView.findViewById(R.id.gp);
			holder.exp = (TextView)convertView.findViewById(R.id.exp);
			holder.pti = (TextView)convertView.findViewById(R.id.pti);
			
			convertView.setTag(holder);
		}            
		else
		  holder = (ViewHolder) convertView.getTag();
		
	
		// A header row empties the player's cells too, as the view may have shown a player.
		if (_data.get(position).getHeader()) {
			// el header
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(_data.get(position).getEquipo());
			holder.jugador.setText("");
			holder.gt.setText("");
			holder.igd.setText("");
			holder.gsup.setText("");
			holder.gpen.setText("");
			holder.exp.setText("");
			holder.pti.setText("");
		} else {
			// el resto de celdas
			holder.jugador.setText(_data.get(position).getJugador());
			// Hidden here and shown in the header branch, so a recycled header view does not keep
			// its header over a player row.
			holder.header.setVisibility(View.GONE);
			
			holder.gt.setText(_data.get(position).getGt());
			holder.igd.setText(_data.get(position).getIgd());
			holder.gsup.setText(_data.get(position).getSup());
			holder.gpen.setText(_data.get(position).getGpen());
			holder.exp.setText(_data.get(position).getExp());
			holder.pti.setText(_data.get(position).getPen());
		}
		
		
		return convertView;
	}
	
	/**
	 * Keeps the eight cells found once per inflated view.
	 */
	public class ViewHolder {
		TextView jugador;
		TextView header;
		
		TextView gt;
		TextView igd;
		TextView gsup;
		TextView gpen;
		TextView exp;
		TextView pti;
	}

}
