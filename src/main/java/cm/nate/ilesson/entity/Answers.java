/*
 * Carries no fields; being Serializable lets objects that hold it be serialized.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 练习的答案列表（Practice 的字段类型）
 */
public class Answers implements Serializable {

	private static final long serialVersionUID = 1L;
}
