/*
 * Lists two unit kinds, UNIT and PACKAGING_UNIT, with no data of their own.
 */
package com.telvelix.model;

public enum UnitType {
	UNIT, PACKAGING_UNIT
}
