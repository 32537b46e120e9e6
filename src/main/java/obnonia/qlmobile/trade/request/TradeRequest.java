/*
 * A mutable holder that TradeRequests.sendQuery reads. startDateField and endDateField must parse
 * as integers whenever hasDate is "1".
 */
package obnonia.qlmobile.trade.request;

/** The parameters of a query screen's request (see TradeRequests.sendQuery). */
public class TradeRequest {
	public String startPos;
	public String startDate;
	public String endDate;
	public String account;
	public String token;
	public String count;
	public String extraFlag;
	public String extraValue;
	public String startDateField;
	public String endDateField;
	public String hasDate;
	public int funcCode;
	public int msgId;
}
