package com.sf.framework.validattion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * 功能说明：校验注解：字段长度不能大于comValue
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MaxLength {

	/** 校验失败时的消息编码 */
	String msg();

	/** 比较值 */
	int comValue();
}
