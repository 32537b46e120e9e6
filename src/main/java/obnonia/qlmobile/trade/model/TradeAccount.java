/*
 * Plain holder of the account fields taken from login. All of them are text and null until set.
 */
package obnonia.qlmobile.trade.model;

/** The logged-in trade account, filled from the login reply. */
public class TradeAccount {
	public String fundAccount;
	public String password;
	public String market;
	public String accountKey;
	public String customerId;
	public String currency;
	public String branchId;
	public String accountCode;
}
