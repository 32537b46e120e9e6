/*
 * Plain holder of one product's risk fields. All of them are text and start out null.
 */
package obnonia.qlmobile.trade.entity;

/**
 * The risk data of an OTC product for the account: 1124 message, 1546 kind ("8" evaluate first,
 * "1" notice), 1547 message type, 1548 evaluation type.
 */
public class RiskInfo {
	public String message;
	public String kind;
	public String messageType;
	public String protocol;
}
