/*
 * Holds one security's quote fields exactly as received. Every value, prices and amounts included,
 * is text, so callers must parse it before doing arithmetic. All fields start null.
 */
package obnonia.qlmobile.trade.model;

/** A stock or fund of an order form, from the quote reply. */
public class StockInfo {
	public String code;
	public String name;
	public String market;
	public String nowPrice;
	public String yesterdayPrice;
	public String limitUpPrice;
	public String limitDownPrice;
	public String buyPrice1;
	public String buyAmount1;
	public String sellPrice1;
	public String sellAmount1;
	public String amountUnit;
	public String priceUnit;
	public String minPrice;
	public String orderPrice;
	public String maxPrice;
	public String limitedPriceFlag;
	public String transferNav;
	public String splitNav;
	public String availableAmount;
	public String orderAmount;
	public String mergeQuantity;
	public String splitQuantity;
}
