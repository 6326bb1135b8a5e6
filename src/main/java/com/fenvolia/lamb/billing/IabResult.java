package com.fenvolia.lamb.billing;

// The outcome of an in-app billing operation: the service's response code and a message
public class IabResult {
	private int response_;
	private String message_;

	public IabResult(int response, String message) {
		response_ = response;
		message_ = message;
	}

	public int getResponse() { return response_; }
	public boolean isSuccess() { return response_ == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + message_ + " (response " + response_ + ")"; }
}
