package com.telvelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows: a DAO reads pageSize rows from currentRowIndex into dataList and stores the
 * total row count in numRows.
 */
public class Pagination<T> implements Serializable {

	private int pageSize;

	private int currentRowIndex;

	private long numRows;

	private List<T> dataList = new ArrayList<>();

	public Pagination(int pageNumber, int pageSize) {
		this.pageSize = pageSize;
		this.currentRowIndex = pageNumber * pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public void setCurrentRowIndex(int currentRowIndex) {
		this.currentRowIndex = currentRowIndex;
	}

	public long getNumRows() {
		return numRows;
	}

	public void setNumRows(long numRows) {
		this.numRows = numRows;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}
}
