/*
 * Serializable holder with no fields; the only member is a no-argument constructor.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

public class ResPackDetail implements Serializable {
	private static final long serialVersionUID = 5781883635769047366L;

    public ResPackDetail() {
  
    }
    
}
