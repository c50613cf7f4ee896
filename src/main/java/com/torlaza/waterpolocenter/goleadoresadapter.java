/*
 * Binds a list of goleadoresitem to a ListView, one goleadores_item row each. The constructor
 * keeps the caller's list, and count and items are read from it directly. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, then writes the item's three texts.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws one scorer per row: position, player and goals.
 */
public class goleadoresadapter extends BaseAdapter
{
	Context _c;
	private ArrayList<goleadoresitem> _data;
	LayoutInflater inflater;

	goleadoresadapter(ArrayList<goleadoresitem> data, Context c)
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

		// Only a row that isn't recycled is inflated and has its three views looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.goleadores_item, null);

			holder.pos = (TextView)convertView.findViewById(R.id.pos);
			holder.jugador = (TextView)convertView.findViewById(R.id.jugador);
			holder.goles = (TextView)convertView.findViewById(R.id.goles);

			convertView.setTag(holder);
		}
		else
		  holder = (ViewHolder) convertView.getTag();

		// The values go in exactly as the item holds them, so rank and goals show as the source
		// gave them.
		holder.pos.setText(_data.get(position).getPos());
		holder.jugador.setText(_data.get(position).getJugador());
		holder.goles.setText(_data.get(position).getGoles());

		return convertView;
	}

	public class ViewHolder {
		TextView pos;
		TextView jugador;
		TextView goles;
	}

}
