/*
 * Feeds a list of area names from a plain String array, one row_area row per entry. getView
 * inflates a row only when no recycled view is given and stores its ViewHolder as the view's tag.
 * A reused view gets its holder back from that tag, so tv_area is looked up once per inflated row.
 * The holder field is overwritten on every call and only refers to the row being bound.
 */
package com.soldaza.customer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mb.sp.soldaza.R;

public class AreaAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	String[] areaList;
	ViewHolder holder;

	public AreaAdapter(Context context, String[] areaList) {
		this.context = context;
		this.areaList = areaList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return areaList.length;
	}

	@Override
	public Object getItem(int position) {
		return areaList[position];
	}

	@Override
	public long getItemId(int position) {
		// The array index doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
            
			holder = new ViewHolder();
            v = inflater.inflate(R.layout.row_area, null);
            holder.tv_area = (TextView) v.findViewById(R.id.tv_area);
            ViewGroup ll_area = (ViewGroup) v.findViewById(R.id.ll_Area);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();

        }

		String area = areaList[position];
		// Logs every bound area at error level.
		Log.e(AreaAdapter.class.getSimpleName(), "" + area);
		holder.tv_area.setText(area);
		return v;
	}

	private class ViewHolder{
		 TextView tv_area;
	}
}
