package com.telvelix.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A customer who refers patients; stored in the customer table.
 */
@Entity
@DiscriminatorValue("DOCTOR")
public class Doctor extends Customer {
}
