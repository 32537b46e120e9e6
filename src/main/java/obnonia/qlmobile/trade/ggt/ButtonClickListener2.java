package obnonia.qlmobile.trade.ggt;

import android.view.View;

import obnonia.qlmobile.minsheng.R;

/** The clicks of the declaration form: menu labels, ± of the amounts, 申报 and 重置. */
public class ButtonClickListener2 implements View.OnClickListener {
	private final GGTDeclareLayout owner;

	public ButtonClickListener2(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ggt_text1:
			GGTDeclareLayout.callOpenFunctionActivity(owner, 0);
			break;
		case R.id.tv_ggt_text2:
			GGTDeclareLayout.callOpenFunctionActivity(owner, 1);
			break;
		case R.id.tv_ggt_text3:
			GGTDeclareLayout.callOpenFunctionActivity(owner, 2);
			break;
		case R.id.tv_ggt_text4:
			GGTDeclareLayout.callOpenFunctionActivity(owner, 3);
			break;
		case R.id.tv_ggt_text5:
			GGTDeclareLayout.callOpenFunctionActivity(owner, 4);
			break;
		case R.id.button_declare_amount_minus:
			GGTDeclareLayout.callDecrementAmount(owner, owner.declareAmountEdit);
			break;
		case R.id.button_declare_amount_plus:
			GGTDeclareLayout.callIncrementAmount(owner, owner.declareAmountEdit);
			break;
		case R.id.button_opposition_amount_minus:
			GGTDeclareLayout.callDecrementAmount(owner, owner.oppositionAmountEdit);
			break;
		case R.id.button_opposition_amount_plus:
			GGTDeclareLayout.callIncrementAmount(owner, owner.oppositionAmountEdit);
			break;
		case R.id.button_abandon_amount_minus:
			GGTDeclareLayout.callDecrementAmount(owner, owner.abandonAmountEdit);
			break;
		case R.id.button_abandon_amount_plus:
			GGTDeclareLayout.callIncrementAmount(owner, owner.abandonAmountEdit);
			break;
		case R.id.button_commit:
			owner.validateAndConfirm();
			break;
		case R.id.button_reset:
			owner.clearInputs();
			break;
		default:
			break;
		}
	}
}
