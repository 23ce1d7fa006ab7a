/*
 * Serializable base type whose toString just returns Object's default text.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

public class BaseData implements Serializable {
	private static final long serialVersionUID = -3315314175507739235L;

	@Override
	public String toString() {
		return super.toString();
	}
}
