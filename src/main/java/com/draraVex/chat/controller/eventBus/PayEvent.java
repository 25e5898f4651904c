/*
 * Holds one int error code, fixed by the constructor and read through its getter.
 */
package com.draraVex.chat.controller.eventBus;

/**
 * description ：充值状态
 */
public class PayEvent
{

    private int errCode;

    public int getErrCode()
    {
        return errCode;
    }

    public PayEvent(int errCode)
    {
        this.errCode = errCode;
    }
}
