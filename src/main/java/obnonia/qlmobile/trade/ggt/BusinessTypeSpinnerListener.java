/*
 * Copies the picked entry of the owner's businessTypes into declareRequest.businessType.
 */
package obnonia.qlmobile.trade.ggt;

import android.view.View;
import android.widget.AdapterView;

/** The business type (业务类型) picked in the declaration form goes into its request. */
public class BusinessTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final GGTDeclareLayout owner;

	public BusinessTypeSpinnerListener(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position indexes businessTypes directly, so the spinner's items must follow that list's
		// order, and each element must be a String for the cast.
		owner.declareRequest.businessType = (String) owner.businessTypes.get(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
