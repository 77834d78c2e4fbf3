/*
 * Singleton DAO for Department, relying entirely on GenericDAO for its queries and writes.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Department;

public class DepartmentDAO extends GenericDAO<Department> {

	private static final DepartmentDAO instance = new DepartmentDAO();

	private DepartmentDAO() {
		super(Department.class);
	}

	public static DepartmentDAO getInstance() {
		return instance;
	}
}
