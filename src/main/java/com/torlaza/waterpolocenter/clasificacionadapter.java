/*
 * Adapts a list of clasificacionitem to a ListView. The constructor keeps the caller's list by
 * reference, and getCount and getItem read straight from it. getView inflates a clasificacion_item
 * row only when no recycled row is offered, caches its ten views in a ViewHolder stored as the
 * row's tag, and then fills them from the item at that position. Crests are looked up at run time
 * from the drawable name each item carries.
 */
package com.torlaza.waterpolocenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws one team of the standings per row: position, crest, name, points and the match counts.
 */
public class clasificacionadapter extends BaseAdapter
{
	Context _c;
	private ArrayList<clasificacionitem> _data;
	LayoutInflater inflater;

	clasificacionadapter(ArrayList<clasificacionitem> data, Context c)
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
		// The position doubles as the id, so an id names the same team only while the list keeps
		// its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// Only a row the list can't recycle is inflated and searched with findViewById; a recycled
		// row brings its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.clasificacion_item, null);

			holder.pos = (TextView)convertView.findViewById(R.id.pos);
			holder.escudo = (ImageView)convertView.findViewById(R.id.escudo);
			holder.equipo = (TextView)convertView.findViewById(R.id.equipo);
			holder.pt = (TextView)convertView.findViewById(R.id.pt);
			holder.pj = (TextView)convertView.findViewById(R.id.pj);
			holder.pg = (TextView)convertView.findViewById(R.id.pg);
			holder.pe = (TextView)convertView.findViewById(R.id.pe);
			holder.pp = (TextView)convertView.findViewById(R.id.pp);
			holder.gf = (TextView)convertView.findViewById(R.id.gf);
			holder.gc = (TextView)convertView.findViewById(R.id.gc);

			convertView.setTag(holder);
		}
		else
		  holder = (ViewHolder) convertView.getTag();

		clasificacionitem equipo = _data.get(position);
		holder.pos.setText(equipo.getPos());
		// getIdentifier turns the item's drawable name, such as "escudo_barceloneta", into a
		// resource id; a name with no matching drawable gives 0.
		holder.escudo.setImageResource(_c.getResources().getIdentifier(equipo.getEscudo(), "drawable", _c.getPackageName()));
		holder.equipo.setText(equipo.getEquipo());
		holder.pt.setText(equipo.getPT());
		holder.pj.setText(equipo.getPJ());
		holder.pg.setText(equipo.getPG());
		holder.pe.setText(equipo.getPE());
		holder.pp.setText(equipo.getPP());
		holder.gf.setText(equipo.getGF());
		holder.gc.setText(equipo.getGC());

		return convertView;
	}

	/**
	 * Holds a row's views so that rebinding a recycled row costs no view lookups.
	 */
	public class ViewHolder {
		TextView pos;
		ImageView escudo;
		TextView equipo;
		TextView pt;
		TextView pj;
		TextView pg;
		TextView pe;
		TextView pp;
		TextView gf;
		TextView gc;
	}

}
