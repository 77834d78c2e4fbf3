package com.telvelix.model.util.pricecalc;

import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.PriceRule;
import com.telvelix.model.SalesArea;
import com.telvelix.model.dao.PriceRuleDAO;

import java.io.Serializable;
import java.util.Objects;

public class PriceRuleService implements Serializable {

	/**
	 * The price of the best active rule of the menu item, or null when none matches. A rule's
	 * criterion (order type, department, sales area, customer, unit) that is null matches
	 * anything; a set criterion matches only an equal id, so a null argument matches only rules
	 * that leave that criterion null. Among matching rules the one with the most set criteria
	 * wins; on a tie, the lowest id. Rules without a price are ignored.
	 */
	public Double getPrice(MenuItem menuItem, OrderType orderType, Department department, SalesArea salesArea, Customer customer, String unitId) {
		if (menuItem == null || menuItem.getId() == null) {
			return null;
		}
		String orderTypeId = orderType == null ? null : orderType.getId();
		String departmentId = department == null ? null : department.getId();
		String salesAreaId = salesArea == null ? null : salesArea.getId();
		String customerId = customer == null ? null : customer.getId();

		PriceRule bestRule = null;
		int bestScore = -1;
		for (PriceRule rule : PriceRuleDAO.getInstance().findActiveRules(menuItem.getId())) {
			if (rule.getPrice() == null) {
				continue;
			}
			if (!matches(rule.getOrderTypeId(), orderTypeId) || !matches(rule.getDepartmentId(), departmentId)
					|| !matches(rule.getSalesAreaId(), salesAreaId) || !matches(rule.getCustomerId(), customerId)
					|| !matches(rule.getUnitId(), unitId)) {
				continue;
			}
			int score = count(rule.getOrderTypeId()) + count(rule.getDepartmentId()) + count(rule.getSalesAreaId())
					+ count(rule.getCustomerId()) + count(rule.getUnitId());
			if (score > bestScore) {
				bestRule = rule;
				bestScore = score;
			}
		}
		return bestRule == null ? null : bestRule.getPrice();
	}

	private static boolean matches(String ruleValue, String value) {
		return ruleValue == null || Objects.equals(ruleValue, value);
	}

	private static int count(String ruleValue) {
		return ruleValue == null ? 0 : 1;
	}
}
