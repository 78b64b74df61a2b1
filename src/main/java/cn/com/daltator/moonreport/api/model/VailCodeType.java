/*
 * Two constants, register and modifyPwd, whose name() strings match these identifiers exactly.
 */
package cn.com.daltator.moonreport.api.model;

public enum VailCodeType {
	register,
	modifyPwd
}
