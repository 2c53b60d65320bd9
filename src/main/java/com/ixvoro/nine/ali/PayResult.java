/*
 * Splits the raw text on ';' and keeps the text between '={' and the last '}' of the part that
 * starts with resultStatus. For example, resultStatus={X} gives X, and the field stays null when
 * no part matches.
 */
package com.ixvoro.nine.ali;

/**
 * 支付宝支付结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus")) {
				resultStatus = param.substring(param.indexOf("={") + 2, param.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
