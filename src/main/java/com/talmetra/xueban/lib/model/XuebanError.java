/*
 * A generic envelope in which T is the content's type, chosen by the caller for each request.
 */
package com.talmetra.xueban.lib.model;

/**
 * XuebanServlet's reply: error 0 with its content.
 */
public class XuebanError<T> {
	private int error;
	private T content;

	public int getError() {
		return error;
	}

	public T getContent() {
		return content;
	}
}
