/*
 * Holds the client record type. Its reset sets every field to empty text, so none is left null or
 * holding an old value.
 */
package obnonia.qlmobile.trade.data;

/** Records of the trade replies of the old screens. */
public class TradeDataClass {
	/** The client data (reply 200). */
	public static class tagTrade_200 {
		public String name, identify, phone, mobilephone, email, zip, address, zy, notice;

		public void reset() {
			name = identify = phone = mobilephone = email = zip = address = zy = notice = "";
		}
	}
}
