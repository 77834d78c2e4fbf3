package com.telvelix.model.util;

import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;

/**
 * Converts quantities between units. Every unit has a value in a common base: an InventoryUnit its
 * conversion rate, a packaging unit (InventoryStockUnit) its conversion value times the value of
 * its item's own unit.
 */
public class InventoryUnitConvertionUtil {

	/**
	 * How many destination units one source unit makes, e.g. 12 from a box of twelve to each. An
	 * unknown unit counts as the base.
	 */
	public static double getUnitQuantity(IUnit sourceUnit, IUnit destinationUnit, MenuItem menuItem) {
		return getBaseValue(sourceUnit, menuItem) / getBaseValue(destinationUnit, menuItem);
	}

	private static double getBaseValue(IUnit unit, MenuItem menuItem) {
		if (unit instanceof InventoryUnit) {
			return positiveOrOne(((InventoryUnit) unit).getConversionRate());
		}
		if (unit instanceof InventoryStockUnit) {
			double itemUnitValue = 1.0;
			if (menuItem != null && menuItem.getUnitId() != null) {
				InventoryUnit itemUnit = DataProvider.get().getInventoryUnitById(menuItem.getUnitId());
				if (itemUnit != null) {
					itemUnitValue = positiveOrOne(itemUnit.getConversionRate());
				}
			}
			return positiveOrOne(((InventoryStockUnit) unit).getConversionValue()) * itemUnitValue;
		}
		return 1.0;
	}

	private static double positiveOrOne(Double value) {
		return value == null || value <= 0 ? 1.0 : value;
	}
}
