package com.evdelin.bcp.app.example;

import com.evdelin.bcp.biz.BizDefinitionException;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.biz.BusinessException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.UUID;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Java implementation of the biztrait example.planning: plans a task for some days, at most the
 * maxDays of its configuration {@code <planning maxDays="…"/>}. A prototype bean, because every
 * biztype closure gets its own instance and configuration.
 */
@Component("example.PlanningTrait")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class PlanningTrait implements BiztraitExecuteSupport {

	private KClass type;

	private int maxDays;

	@Override
	public void initBiztrait(KClass kClass, String config) {
		this.type = kClass;
		try {
			this.maxDays = Integer.parseInt(DocumentHelper.parseText(config).getRootElement().attributeValue("maxDays"));
		} catch (DocumentException | NumberFormatException e) {
			throw new BizDefinitionException("Malformed planning configuration: " + config, e);
		}
	}

	@Override
	public void completeBiztrait() {
	}

	/**
	 * Throws BusinessException when the task takes more days than the configuration allows.
	 */
	public String plan(UUID id, KObject task, Integer days) {
		if (days > maxDays) {
			throw new BusinessException("A task takes at most " + maxDays + " days");
		}
		return type.getName() + " " + task.getString("code") + " (" + id + ") planned for " + days + " days";
	}
}
