/*
 * Stores the agreement's four values and, on any click, starts TradeOTCContractActivity with them.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;
import android.content.Intent;

/** 确定 of "电子合同签署": opens the signing of the agreements (function_id 0: type, product, org, list). */
class ContractConfirmListener implements DialogInterface.OnClickListener {
	private final OTCQueryActivity_OTC_Contract owner;
	private final String protocolType, orgCode, productCode, protocolList;

	/**
	 * The arguments are in the order type, org, product, list, so callers must pass org before
	 * product.
	 */
	ContractConfirmListener(OTCQueryActivity_OTC_Contract owner, String protocolType, String orgCode,
			String productCode, String protocolList) {
		this.owner = owner;
		this.protocolType = protocolType;
		this.orgCode = orgCode;
		this.productCode = productCode;
		this.protocolList = protocolList;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The extra keys are fixed strings that the contract screen must read as they are. xylx
		// carries protocolType, cpdm productCode, jgdm orgCode and protocallist protocolList.
		owner.startActivity(new Intent(owner, TradeOTCContractActivity.class).putExtra("function_id", 0)
				.putExtra("xylx", protocolType).putExtra("cpdm", productCode).putExtra("jgdm", orgCode)
				.putExtra("protocallist", protocolList));
	}
}
