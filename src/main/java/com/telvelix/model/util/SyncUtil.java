package com.telvelix.model.util;

import com.telvelix.model.dao.GenericDAO;

import java.util.ArrayList;
import java.util.List;

public class SyncUtil {

	/**
	 * Simple names of the entity classes that have an outletId field.
	 */
	public static List<String> getOutletRelatedModelClasses() {
		List<String> names = new ArrayList<>();
		for (Class<?> entityClass : GenericDAO.getEntityClasses()) {
			if (GenericDAO.hasField(entityClass, "outletId")) {
				names.add(entityClass.getSimpleName());
			}
		}
		return names;
	}
}
