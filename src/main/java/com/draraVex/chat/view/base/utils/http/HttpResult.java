/*
 * Gson target for every reply. The status predicates compare code with fixed strings, and
 * HttpWithUiTask uses them to choose a callback: data goes to onSuccess, and msg goes to
 * onFailure.
 */
package com.draraVex.chat.view.base.utils.http;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope: {"code": "0", "msg": "...", "data": ...}.
 * <p>
 * Codes: "0" success, "401" not logged in (token missing or expired), "1001" not enough money,
 * "1002" not enough coin; any other code is a plain failure whose msg is shown to the user.
 */
public class HttpResult<T> {

    public static final String CODE_SUCCESS = "0";
    public static final String CODE_NOT_LOGIN = "401";
    public static final String CODE_NOT_ENOUGH_MONEY = "1001";
    public static final String CODE_NOT_ENOUGH_COIN = "1002";

    private String code;
    /**
     * The message is read from either "msg" or "message".
     */
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        // Lets a caller replace the parsed data after parsing.
        this.data = data;
    }

    public boolean isSucceed() {
        // The constant is on the left, so a missing (null) code gives false instead of throwing.
        return CODE_SUCCESS.equals(code);
    }

    public boolean notLogin() {
        return CODE_NOT_LOGIN.equals(code);
    }

    public boolean notEnoughMoney() {
        return CODE_NOT_ENOUGH_MONEY.equals(code);
    }

    public boolean notEnoughCoin() {
        return CODE_NOT_ENOUGH_COIN.equals(code);
    }
}
