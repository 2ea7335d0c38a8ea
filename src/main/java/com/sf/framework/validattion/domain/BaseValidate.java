package com.sf.framework.validattion.domain;

/**
 * <pre>
 * 功能说明：可校验实体的标记接口，字段上的校验注解由ValidateUtil检查
 * </pre>
 */
public interface BaseValidate {
}
