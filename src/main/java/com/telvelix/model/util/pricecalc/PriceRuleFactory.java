/*
 * Holds one PriceRuleService, created when the class loads, and hands that same instance to every
 * caller.
 */
package com.telvelix.model.util.pricecalc;

public class PriceRuleFactory {

	private static final PriceRuleService priceRuleService = new PriceRuleService();

	public static PriceRuleService getPriceRuleService() {
		return priceRuleService;
	}
}
