/*
 * Plain text holder of one account's three fields, all null until they are filled.
 */
package obnonia.qlmobile.trade.model;

/** One shareholder account: market (22), market name (24), holder account (190). */
public class AccountEntry {
	public String market;
	public String marketName;
	public String holderAccount;
}
