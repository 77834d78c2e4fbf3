/*
 * Maps a key-value table in which each row's id is the setting's key and value is its stored text.
 */
package com.telvelix.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A store-wide setting; the id is the setting's key.
 */
@Entity
@Table(name = "global_config")
public class GlobalConfig implements Serializable {

	@Id
	private String id;

	/**
	 * The column is named config_value, and length 4000 sets its size when the schema is generated
	 * from this mapping.
	 */
	@Column(name = "config_value", length = 4000)
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
