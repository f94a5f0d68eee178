/*
 * On a list tap, puts the tapped position into the owner's launching intent as "position", returns
 * it with result code 102 and closes CountrySideUI.
 */
package com.welmebex.mp.lib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SideItemClickListener implements AdapterView.OnItemClickListener {
	final CountrySideUI owner;
	
	SideItemClickListener(final CountrySideUI owner){
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = owner.getIntent();
		intent.putExtra("position", position);
		owner.setResult(102, intent);
		owner.finish();
	}

}
