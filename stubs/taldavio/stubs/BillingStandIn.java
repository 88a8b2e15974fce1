/*
 * Stand-in for the app store's billing service, a host that can't be had here. It answers unpaid
 * to every purchase and every query. Only a test's own call to setPaidForTest may change that.
 */
package taldavio.stubs;

public class BillingStandIn {

	private static boolean paid = false;

	/** Asks to buy the item; returns whether it is paid. */
	public static boolean purchase(String itemId) {
		return paid;
	}

	/** Whether the item is paid. */
	public static boolean isPurchased(String itemId) {
		return paid;
	}

	/** For tests only. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}
