/*
 * A single callback through which screens receive a parsed server reply. The reply is passed as an
 * Object, and each implementation casts it.
 */
package com.welmebex.mp.lib.ui;

public interface ResultCallback {

	public void onResult(Object object);

}
