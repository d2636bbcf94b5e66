// Stand-in for the Chartboost SDK, which no registry serves: error kinds; the stand-in never fails, so none is named.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBClickError {
    }

    public enum CBImpressionError {
    }
}
