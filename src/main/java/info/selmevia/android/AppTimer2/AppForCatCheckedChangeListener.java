/*
 * Copies a row's checkbox state into SelectAppForCat.selected at the row's position, then
 * refreshes the selected count.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class AppForCatCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SelectAppForCatAdapter adapter;
	final int position;

	AppForCatCheckedChangeListener(SelectAppForCatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Skipped while SelectAppForCatAdapter binds a row, so that setChecked on a recycled
		// checkbox records nothing.
		if (adapter.selectAppForCat.updating == false) {
			SelectAppForCat.selected[position] = isChecked;
			adapter.selectAppForCat.updateSelectedCount();
		}
	}

}
