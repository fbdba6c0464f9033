package com.selnedor.game.util;

/**
 * One download: the source URL and the local file it is written to.
 */
public final class AsyncHttpFileRequestParam {

	public final String in;
	public final String out;

	public AsyncHttpFileRequestParam(String in, String out) {
		this.in = in;
		this.out = out;
	}
}
