package obnonia.qlmobile.net;

import obnonia.qlmobile.trade.model.TradeAccount;

/** The SMS requests of SMSActivity, sent over the main connection (QLMobile.mNetClass). */
public class globalNetProcess {
	/** Asks for an SMS code for the phone; the reply (tag 253) holds it in field 21. */
	public static void Request_SMS_Register253(TradeNet mNetClass, TradeAccount mLoginData, String phone) {
		mNetClass.Request_253(phone);
	}

	public static void Request_SMS_Register(TradeNet mNetClass, TradeAccount mLoginData, String phone) {
		mNetClass.Request_SMS_Register(phone);
	}

	/** Checks phone and code: tag 20 when right, tag 21 with the reason in field 38 otherwise. */
	public static void Request_SMS_Qualify(TradeNet mNetClass, TradeAccount mLoginData, String phone, String code) {
		mNetClass.Request_SMS_Qualify(phone, code);
	}
}
