package com.fenrimex.team.ybyh.lib.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking a View that ViewUtils.inject sets as click listener of the views with
 * the given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * Ids of views in the activity; an id not found there is skipped.
     */
    int[] value();
}
