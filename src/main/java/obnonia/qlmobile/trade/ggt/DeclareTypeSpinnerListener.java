/*
 * Writes the picked declare type into the request and shows or hides the amount row to match.
 */
package obnonia.qlmobile.trade.ggt;

import android.view.View;
import android.widget.AdapterView;

/** The declare type (申报 / 查询) of the declaration form: only 申报 carries an amount. */
public class DeclareTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final GGTDeclareLayout owner;

	public DeclareTypeSpinnerListener(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.declareRequest.declareType = (String) owner.declareTypes.get(position);
		// Position 0 counts as the type with an amount. Any other position clears hasDeclareAmount
		// and hides the row with GONE, so the row takes no space.
		owner.hasDeclareAmount = position == 0;
		owner.declareNumLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
