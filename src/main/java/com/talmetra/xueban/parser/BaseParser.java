/*
 * Declares what each textbook parser exposes: book name, cover path, menu and an error code that
 * stays -1 until a subclass records success.
 */
package com.talmetra.xueban.parser;

import com.talmetra.xueban.entity.BookMenu;

/**
 * 教材解析基类
 */
public abstract class BaseParser {

	protected int errorCode = -1; // 初始化错误码

	/**
	 * 获取教材名称
	 */
	public abstract String getBookName();

	/**
	 * 获取封面路径
	 */
	public abstract String getBookCoverPath();

	/**
	 * 获取目录信息
	 */
	public abstract BookMenu getBookMenu();

	/**
	 * 获取解析错误码
	 */
	public abstract int getErrorCode();
}
