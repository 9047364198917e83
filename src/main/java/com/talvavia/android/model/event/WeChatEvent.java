/*
 * Reports a WeChat outcome as one of three results, plus an optional auth code; the one-argument
 * constructor leaves the code null.
 */
package com.talvavia.android.model.event;

public class WeChatEvent
{
    private Result mResult;
    private String mAuthCode;

    public WeChatEvent(Result result)
    {
        mResult = result;
    }

    public WeChatEvent(Result result, String authCode)
    {
        mResult = result;
        mAuthCode = authCode;
    }

    public Result getResult()
    {
        return mResult;
    }

    public String getAuthCode()
    {
        return mAuthCode;
    }

    public enum Result
    {
        SUCCESS, CANCEL, FAILED
    }
}
