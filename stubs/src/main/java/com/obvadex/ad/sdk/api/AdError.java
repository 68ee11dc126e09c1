// Stand-in for the opt SDK's error object, handed to the listeners' onAdError.
package com.obvadex.ad.sdk.api;

public class AdError {
    public int errorCode;
    public String errorMessage;
    public String extMessage;

    public AdError(int errorCode, String errorMessage, String extMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extMessage = extMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExtMessage() {
        return extMessage;
    }
}
