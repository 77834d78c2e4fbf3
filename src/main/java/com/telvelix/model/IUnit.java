package com.telvelix.model;

/**
 * A unit an item is counted in: an InventoryUnit or a packaging InventoryStockUnit.
 */
public interface IUnit {

	String getId();

	String getName();
}
