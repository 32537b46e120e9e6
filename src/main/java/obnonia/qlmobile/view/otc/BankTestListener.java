/*
 * A single-method interface, so a lambda can implement it.
 */
package obnonia.qlmobile.view.otc;

/** Told by the order form when the risk data asks for a new evaluation; code is the evaluation type. */
public interface BankTestListener {
	void onBankTest(String code);
}
