/*
 * Carries either an error type code or an exception, passed to ErrorData. The int constructor
 * passes null as the exception. The exception constructor leaves the type at its default of 0.
 */
package com.ralsarex.mobile72.studywithme.data;

// Data when error occurs in Server (and like this)
public class RemoteErrorData extends ErrorData {
	private static final long serialVersionUID = 8210549516392211676L;
	public static final int ERROR_NETWORK = 1;
	/**
	 * 0 is the default and means no type was given; ERROR_NETWORK is 1.
	 */
	private int mErrorType = 0;
	
	public RemoteErrorData(int errorType) {
		super(null);
		mErrorType = errorType;
	}

	public RemoteErrorData(Exception e) {
		super(e);
	}
	
	public int getErrorType() {
		return mErrorType;
	}

	public void setErrorType(int errorType) {
		this.mErrorType = errorType;
	}
}
