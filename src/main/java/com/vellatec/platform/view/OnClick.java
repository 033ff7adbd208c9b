/*
 * Marks a method to run when any of the listed view ids is clicked; RUNTIME retention lets
 * ViewUtils find it by reflection.
 */
package com.vellatec.platform.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件绑定：方法只有一个 View 参数，见 ViewUtils.inject。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
