/*
 * Reads stored settings as key and value pairs, where the key is the id of the GlobalConfig row.
 */
package com.telvelix.model.dao;

import com.telvelix.model.GlobalConfig;

public class GlobalConfigDAO extends GenericDAO<GlobalConfig> {

	private static final GlobalConfigDAO instance = new GlobalConfigDAO();

	private GlobalConfigDAO() {
		super(GlobalConfig.class);
	}

	public static GlobalConfigDAO getInstance() {
		return instance;
	}

	/**
	 * The value stored under the key, or null.
	 */
	public String getProperty(String key) {
		// A null key returns null without any query, because get returns null for a null id.
		GlobalConfig config = get(key);
		return config == null ? null : config.getValue();
	}
}
