/*
 * Plain holder pairing an agreement's title with its detail text.
 */
package obnonia.qlmobile.trade.model;

/** One agreement of a contract list: its title and its detail (the document's address). */
public class ContractItem {
	public String title;
	public String detail;
}
