/*
 * Single-method callback that receives one value of type T.
 */
package com.sc.wattconfig.util;

public interface Listener<T> {
	void notify(T arg);
}
