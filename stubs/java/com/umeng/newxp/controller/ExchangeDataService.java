/* Stand-in for the Umeng exchange (house ads) SDK: showing the ads is logged. */
package com.umeng.newxp.controller;

public class ExchangeDataService {
	public final String slotId;
	public int autofill = 1;

	public ExchangeDataService(String slotId) {
		this.slotId = slotId;
	}
}
