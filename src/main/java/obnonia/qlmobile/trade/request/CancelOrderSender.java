package obnonia.qlmobile.trade.request;

/** Builds the fund order list and cancel requests and sends them. */
public class CancelOrderSender {
}
