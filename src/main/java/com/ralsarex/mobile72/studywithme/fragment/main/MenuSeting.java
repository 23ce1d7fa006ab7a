/*
 * Declares an interface with no members; implementing it requires nothing.
 */
package com.ralsarex.mobile72.studywithme.fragment.main;

public interface MenuSeting {
}
