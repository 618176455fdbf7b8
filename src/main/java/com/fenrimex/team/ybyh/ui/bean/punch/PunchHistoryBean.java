/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.fenrimex.team.ybyh.ui.bean.punch;

public class PunchHistoryBean {
}
