package com.pelbeno.medlogics;

/**
 * The hospital departments an order belongs to.
 */
public enum Module {
	IPD, OPD, PHARMACY
}
