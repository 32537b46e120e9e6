/*
 * Item selection listener with an empty constructor and empty callbacks. Picking an item changes
 * nothing.
 */
package obnonia.qlmobile.trade.ggt;

import android.view.View;
import android.widget.AdapterView;

/** Spinner listener of GGTDeclareLayout that no spinner uses: it does nothing. */
public class OptionSpinnerListener implements AdapterView.OnItemSelectedListener {
	public OptionSpinnerListener(GGTDeclareLayout owner) {
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
