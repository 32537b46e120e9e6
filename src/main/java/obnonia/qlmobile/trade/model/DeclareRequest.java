package obnonia.qlmobile.trade.model;

import java.util.ArrayList;
import java.util.List;

/** The parameters of an order or declaration form. */
public class DeclareRequest {
	public List<AccountEntry> accounts = new ArrayList<AccountEntry>();
	public String businessType;
	public String fundAccount;
	public String shareholderAccount;
	public String currency;
	public String market;
	public String accountKey;
	public String customerId;
	public boolean isBuy;
	public String direction;
	public String quantity;
	public String amount;
	// 港股通 (trade.ggt) order and declaration forms
	public String exchangeRate;
	public String orderTypeCode;
	public String validityType;
	public String boardName;
	public String declareType;
	public String tradeFlag;
	public String tradeCode;
	public String isinCode;
	public String noticeNumber;
	public String proposalNumber;
	public String approveAmount;
	public String opposeAmount;
	public String abstainAmount;
	public String declareAmount;
	public String actionCode;
}
