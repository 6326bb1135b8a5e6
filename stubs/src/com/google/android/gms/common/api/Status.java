// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.common.api;

public class Status implements Result {
    private final int status_code_;

    public Status(int statusCode) { status_code_ = statusCode; }
    public boolean isSuccess() { return status_code_ == 0; }
    public int getStatusCode() { return status_code_; }
    public Status getStatus() { return this; }
    public String toString() { return "Status{statusCode=" + status_code_ + "}"; }
}
