/*
 * Abstract grid that adds a summary footer row. The row holds a label cell, which may be joined
 * across several columns, and an optional subtotal cell that the update methods fill with
 * formatted numbers or text. Each cell's content is wrapped in an inline-styled div whose look
 * depends on useNormalFont. The footer row and the subtotal cell are kept in fields, so a summary
 * row must be shown before the update methods are used.
 */
package com.pelbeno.siiopa.cloud.client;

import com.telvelix.PosLog;
import com.telvelix.util.NumberUtil;
import com.pelbeno.siiopa.cloud.ConsoleMessages;

public abstract class FooterSupportedBeanGrid<T> extends BeanGrid<T> {
	private FooterRow footer;
	private FooterCell subtotalCell;
	private boolean useNormalFont;

	public void mergeAndShowTotal(String... joinColumns) {
		showSummaryRow(null, joinColumns);
	}

	public void showSummaryRow(String column, String... joinColumns) {
		showCSummaryRow(column, ConsoleMessages.getString("DailySummaryReportGrid.5"), joinColumns); //$NON-NLS-1$
	}
	
	public void showCSummaryRow(String column, String displayText, String... joinColumns) {

		// Each call appends a new footer row and replaces the stored footer, so later
		// createSummaryCell calls target only the newest row; subtotalCell is replaced only when
		// column is non-null.
		footer = getFooter().appendRow();
		footer.setStyleName("summary-text"); //$NON-NLS-1$
		if (column != null) subtotalCell = createSummaryTextValue(footer, column);
		createSummaryText(footer, displayText, joinColumns);
	}
	
	public FooterCell createSummaryCell(String column) {
		return createSummaryTextValue(footer, column);
	}

	public FooterCell createSummaryText(FooterRow footer, String text, String[] joinColumns) {
		// A single column uses that cell directly; two or more columns are joined into one cell
		// spanning them.
		FooterCell totalText = (joinColumns.length == 1) ? footer.getCell(joinColumns[0]) : footer.join(joinColumns);
		// useNormalFont is read when the cell is created, so it must be set before the summary row
		// is shown for the style name to match.
		if (!useNormalFont) {
			totalText.setStyleName("summary-text"); //$NON-NLS-1$
		}
		
		totalText.setHtml(createDivElement(text));
		return totalText;
	}
	
	public void updateView(Double subtotalAmount) {
		updateCellValue(subtotalCell, subtotalAmount);
	}
	
	public void updateCellValue(FooterCell cell, Double value) {
		try {
			// Any exception here, including one from a null cell when no subtotal column was
			// given, is caught and logged rather than thrown.
			cell.setHtml(createDivElement(NumberUtil.format(value)));
		} catch (Exception e) {
			PosLog.error(getReferenceClass(), e);
		}
	}
	
	public void updateView(String subtotalAmount) {
		updateCellValue(subtotalCell, subtotalAmount);
	}
	
	public void updateCellValue(FooterCell cell, String value) {
		try {
			cell.setHtml(createDivElement(value));
		} catch (Exception e) {
			PosLog.error(getReferenceClass(), e);
		}
	}
	
	public void updateAccountingCellValue(FooterCell cell, Double value) {
		try {
			cell.setHtml(createDivElement(NumberUtil.formatToAccountingAmount(value)));
		} catch (Exception e) {
			PosLog.error(getReferenceClass(), e);
		}
	}
	
	public void updateCellValue(FooterCell cell, Integer value) {
		try {
			cell.setHtml(createDivElement(NumberUtil.trimDecimalIfNotNeeded(value)));
		} catch (Exception e) {
			PosLog.error(getReferenceClass(), e);
		}
	}
	
	/**
	 * useNormalFont gives bold, right-aligned 14px text; otherwise the text is bold 16px with no
	 * explicit alignment.
	 */
	private String createDivElement(String text) {
		if (useNormalFont) {
			return "<div style='font-weight:bold;text-align:right;font-size:14px;'>" + text + "</div>"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return "<div style='font-weight:bold;font-size:16px;'>" + text + "</div>"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private FooterCell createSummaryTextValue(FooterRow footer, String key) {
		FooterCell cell = footer.getCell(key);
		if (!useNormalFont) {
			cell.setStyleName("summary-text"); //$NON-NLS-1$
		}
		
		return cell;
	}
	
	public void doUpdateTotalValue() {
		
	}
	
	public void clearFooterCell() {
		// Resets the subtotal to 0.0 through NumberUtil.format, and does nothing if no subtotal
		// column was set.
		if (subtotalCell != null) updateCellValue(subtotalCell, 0.0);
	}
	
	public void setUseNormalFont(boolean useNormalFont) {
		this.useNormalFont = useNormalFont;
	}

}
