/*
 * Stack contract; Activity is a type parameter here, not a class.
 */
package com.ralsarex.mobile72.studywithme.base;

    public interface LinkedStack<Activity> {
    	public boolean isEmpty();
    	public Activity pop();
    	public boolean push(Activity s);
    	public int length();
    	public void clear();
    }
