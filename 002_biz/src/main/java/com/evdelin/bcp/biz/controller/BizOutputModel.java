/*
 * Response body for the biz endpoint: a SUCCESS or ERROR state plus a result, which the controller
 * fills with the method result's string form or the business error message.
 */
package com.evdelin.bcp.biz.controller;

public class BizOutputModel {
	public enum ReturnState {
		SUCCESS, ERROR
	}

	private ReturnState returnState;
	private Object result;

	public ReturnState getReturnState() {
		return returnState;
	}

	public void setReturnState(ReturnState returnState) {
		this.returnState = returnState;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

}
