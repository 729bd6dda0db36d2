/*
 * Writes a row's checkbox state into the shared SelectApp.selected array and recounts the
 * selection. Changes made while the adapter sets checkboxes itself are ignored.
 */
package info.selmevia.android.AppTimer2;

import android.widget.CompoundButton;

final class AppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SelectAppAdapter adapter;

	final int position;

	AppCheckedChangeListener(SelectAppAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// updating is true only while SelectAppAdapter calls setChecked. This keeps a recycled
		// row's old listener from writing to its earlier position.
		if (adapter.selectApp.updating == false) {
			SelectApp.selected[position] = isChecked;
			adapter.selectApp.updateSelectedCount();
		}
	}

}
