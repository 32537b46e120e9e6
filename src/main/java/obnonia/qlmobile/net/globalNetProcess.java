/*
 * Static forwarders that send the SMS requests through whichever TradeNet the caller passes. Each
 * returns at once, and the reply arrives on that connection's handler.
 */
package obnonia.qlmobile.net;

import obnonia.qlmobile.trade.model.TradeAccount;

/** The SMS requests of SMSActivity, sent over the main connection (QLMobile.mNetClass). */
public class globalNetProcess {
	/** Asks for an SMS code for the phone; the reply (tag 253) holds it in field 21. */
	public static void Request_SMS_Register253(TradeNet net, TradeAccount account, String phone) {
		net.Request_253(phone);
	}

	/**
	 * Sends the same frame as Request_SMS_Register253: function 253, tag 253, with the phone in
	 * field 1.
	 */
	public static void Request_SMS_Register(TradeNet net, TradeAccount account, String phone) {
		net.Request_SMS_Register(phone);
	}

	/** Checks phone and code: tag 20 when right, tag 21 with the reason in field 38 otherwise. */
	public static void Request_SMS_Qualify(TradeNet net, TradeAccount account, String phone, String code) {
		net.Request_SMS_Qualify(phone, code);
	}
}
