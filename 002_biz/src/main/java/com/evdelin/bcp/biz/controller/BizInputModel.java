/*
 * A plain holder of three properties: a define name, a method name and a list of strings named
 * paras. Each is set and read through its accessor, with no checks.
 */
package com.evdelin.bcp.biz.controller;

import java.util.List;

public class BizInputModel {

	private String defineName;
	private String methodName;
	private List<String> paras;

	public String getDefineName() {
		return defineName;
	}

	public void setDefineName(String defineName) {
		this.defineName = defineName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<String> getParas() {
		return paras;
	}

	public void setParas(List<String> paras) {
		this.paras = paras;
	}

}
