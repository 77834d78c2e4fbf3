/*
 * One shared data access object for project rows; all operations come from GenericDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Project;

public class ProjectDAO extends GenericDAO<Project> {

	private static final ProjectDAO instance = new ProjectDAO();

	private ProjectDAO() {
		super(Project.class);
	}

	public static ProjectDAO getInstance() {
		return instance;
	}
}
