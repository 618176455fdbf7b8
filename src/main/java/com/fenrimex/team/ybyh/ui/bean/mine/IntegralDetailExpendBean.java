/*
 * Declares an empty class; it has no fields, methods or constructors.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

public class IntegralDetailExpendBean {
}
