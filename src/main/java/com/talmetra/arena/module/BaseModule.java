/*
 * Base for response models, holding the status code that subclasses share.
 */
package com.talmetra.arena.module;

public class BaseModule {
	/** 0：成功，其他：失败  */
	public int errorCode;
}
