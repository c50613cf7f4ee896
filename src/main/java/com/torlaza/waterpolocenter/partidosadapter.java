/*
 * Binds a list of partidoitem to a ListView through partido_item rows. The constructor keeps the
 * caller's list, and getView reuses recycled rows through a ViewHolder kept as the row's tag. Each
 * call resolves both crests, joins the two scores into one text, and picks the reporter icon by
 * whether informador is set.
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
 * Draws one match per row: both crests and names, the score, date, period and the reporter icon
 * (grey when nobody reports the match, green otherwise).
 */
public class partidosadapter extends BaseAdapter
{
	Context _c;
	private ArrayList<partidoitem> _data;
	LayoutInflater inflater;

	partidosadapter(ArrayList<partidoitem> data, Context c)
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

		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.partido_item, null);

			holder.escudol = (ImageView)convertView.findViewById(R.id.escudol);
			holder.local = (TextView)convertView.findViewById(R.id.local);
			holder.resultado = (TextView)convertView.findViewById(R.id.resultado);
			holder.visitante = (TextView)convertView.findViewById(R.id.visitante);
			holder.escudov = (ImageView)convertView.findViewById(R.id.escudov);
			holder.fecha = (TextView)convertView.findViewById(R.id.fechahora);
			holder.periodo = (TextView)convertView.findViewById(R.id.periodo);
			holder.informador = (ImageView)convertView.findViewById(R.id.imginformador);

			convertView.setTag(holder);
		}
		else
		  holder = (ViewHolder) convertView.getTag();

		partidoitem partido = _data.get(position);
		// convertirescudo takes either the site name or the short name, so "Terrassa" becomes
		// "escudo_terrassa". A team missing from its table keeps its name, which is then looked up
		// as it stands.
		holder.escudol.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(partido.getEscudol()), "drawable", _c.getPackageName()));
		holder.escudov.setImageResource(_c.getResources().getIdentifier(utiles.convertirescudo(partido.getEscudov()), "drawable", _c.getPackageName()));
		holder.local.setText(partido.getLocal());
		holder.visitante.setText(partido.getVisitante());
		// The scores are joined exactly as given: 5 and 3 give "5-3", and two empty scores give
		// "-".
		holder.resultado.setText(partido.getGoll() + "-" + partido.getGolv());
		holder.fecha.setText(partido.getFecha());
		holder.periodo.setText(partido.getPeriodo());
		// Both null and the empty text count as having no reporter.
		if (partido.getInformador() == null || partido.getInformador().length() == 0) {
			holder.informador.setImageResource(R.drawable.informadorgris);
		} else {
			holder.informador.setImageResource(R.drawable.informadorverde);
		}

		return convertView;
	}

	/**
	 * Caches the row's eight views so that rebinding skips findViewById.
	 */
	public class ViewHolder {
		ImageView escudol;
		TextView local;
		TextView resultado;
		TextView visitante;
		ImageView escudov;
		TextView fecha;
		TextView periodo;
		ImageView informador;
	}

}
