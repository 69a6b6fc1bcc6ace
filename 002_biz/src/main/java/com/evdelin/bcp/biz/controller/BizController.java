/*
 * Serves a POST endpoint that finds a Biztype by the request's define name in the application
 * metadata context. It converts the request's string parameters to the declared parameter types of
 * the named biztrait method, invokes the method and wraps the outcome in a BizOutputModel. Only
 * BusinessException becomes an ERROR response. A missing service or a parameter that fails to
 * parse leaves the method as a RuntimeException.
 */
package com.evdelin.bcp.biz.controller;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.biz.BiztraitMethod;
import com.evdelin.bcp.biz.Biztype;
import com.evdelin.bcp.biz.BusinessException;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.json.JSONObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BizController {

	@RequestMapping(value = "/biz", method = RequestMethod.POST)
	@ResponseBody
	public BizOutputModel invoke(BizInputModel bizInputModel) {
		BizOutputModel bizOutputModel = new BizOutputModel();

		try {
			Biztype bizType = Amino.getApplicationMetadataContext().getBean(bizInputModel.getDefineName(), Biztype.class);
			Object result = null;

			if (bizType == null) {
				throw new RuntimeException("未找到合适的服务来处理该请求!");
			} else {

				BiztraitMethod biztraitMethod = bizType.getBiztraitMethod(bizInputModel.getMethodName());

				// Conversion happens before invoke so the method receives typed values; buildParas
				// reads one string per declared parameter.
				Object[] paras = buildParas(bizInputModel.getParas(), biztraitMethod);

				result = bizType.invoke(bizInputModel.getMethodName(), paras);

			}
			bizOutputModel.setReturnState(BizOutputModel.ReturnState.SUCCESS);
			// The client receives the result's toString() text rather than a structured value; a
			// null result stays null.
			bizOutputModel.setResult(result == null ? null : result.toString());
		} catch (BusinessException e) {
			bizOutputModel.setReturnState(BizOutputModel.ReturnState.ERROR);
			bizOutputModel.setResult(e.getMessage());
		}

		return bizOutputModel;
	}

	/**
	 * Converts by position: string i goes to parameter type i. UUID goes through Convert.toUUID,
	 * KObject through JSONObjectUtils, and every other type is read as JSON by Jackson. For
	 * example, "42" gives 42 for an Integer parameter, while a String parameter needs quoted JSON
	 * such as "\"abc\"". Extra strings are ignored. Too few strings make get throw, and that is
	 * wrapped like any parse error.
	 */
	private Object[] buildParas(List<String> parameterValues, BiztraitMethod biztraitMethod) {
		Object[] paras = new Object[biztraitMethod.getParameterTypes().length];
		ObjectMapper objectMapper = new ObjectMapper();

		try {
			for (int i = 0; i < paras.length; i++) {
				if (biztraitMethod.getParameterTypes()[i] == UUID.class) {
					paras[i] = Convert.toUUID(parameterValues.get(i));
				} else if (biztraitMethod.getParameterTypes()[i] == KObject.class) {
					paras[i] = JSONObjectUtils.toObject(parameterValues.get(i));
				} else {
					paras[i] = objectMapper.readValue(parameterValues.get(i), biztraitMethod.getParameterTypes()[i]);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("参数解析异常：" + e.getMessage(), e);
		}
		return paras;
	}
}
