/*
 * Backs a list with the owner's items collection. Each row shows a SideItem's name in a side_item
 * layout.
 */
package com.welmebex.mp.lib.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.SideItem;
import com.welmebex.mp.pay.R;

final class SideListAdapter extends BaseAdapter {
	final CountrySideUI owner;
	
	SideListAdapter(final CountrySideUI owner){
		this.owner = owner;
	}
	
	@Override
	public final int getCount() {
		return owner.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. Items are cast to
		// SideItem, so every element of items must be one.
		View view = View.inflate(owner, R.layout.side_item, null);
		TextView name = (TextView) view.findViewById(R.id.side_name);
		name.setText(((SideItem) owner.items.get(position)).name);

		return view;
	}
}
