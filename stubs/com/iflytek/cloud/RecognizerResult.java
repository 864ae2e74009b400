package com.iflytek.cloud;

// Stand-in for iFlytek MSC's RecognizerResult (com.iflytek.cloud): one piece of recognised text
// in the format the session asked for.

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
