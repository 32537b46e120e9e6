/*
 * One listener serves every clickable view of the declaration form and tells them apart by view
 * id. The five menu labels open function indexes 0 to 4 in label order. Each minus/plus pair steps
 * its own amount field through the owner, and ids not listed are ignored.
 */
package obnonia.qlmobile.trade.ggt;

import android.view.View;

import obnonia.qlmobile.minsheng.R;

/** The clicks of the declaration form: menu labels, ± of the amounts, 申报 and 重置. */
public class DeclareClickListener implements View.OnClickListener {
	private final GGTDeclareLayout owner;

	public DeclareClickListener(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ggt_text1:
			owner.openFunctionActivity(0);
			break;
		case R.id.tv_ggt_text2:
			owner.openFunctionActivity(1);
			break;
		case R.id.tv_ggt_text3:
			owner.openFunctionActivity(2);
			break;
		case R.id.tv_ggt_text4:
			owner.openFunctionActivity(3);
			break;
		case R.id.tv_ggt_text5:
			owner.openFunctionActivity(4);
			break;
		case R.id.button_declare_amount_minus:
			owner.decrementAmount(owner.declareAmountEdit);
			break;
		case R.id.button_declare_amount_plus:
			owner.incrementAmount(owner.declareAmountEdit);
			break;
		case R.id.button_opposition_amount_minus:
			owner.decrementAmount(owner.oppositionAmountEdit);
			break;
		case R.id.button_opposition_amount_plus:
			owner.incrementAmount(owner.oppositionAmountEdit);
			break;
		case R.id.button_abandon_amount_minus:
			owner.decrementAmount(owner.abandonAmountEdit);
			break;
		case R.id.button_abandon_amount_plus:
			owner.incrementAmount(owner.abandonAmountEdit);
			break;
		// Commit does not send directly: it goes through validateAndConfirm. The submit itself is
		// submitDeclare, which ConfirmDialogListener calls.
		case R.id.button_commit:
			owner.validateAndConfirm();
			break;
		case R.id.button_reset:
			// Reset only clears inputs and sends nothing.
			owner.clearInputs();
			break;
		default:
			break;
		}
	}
}
