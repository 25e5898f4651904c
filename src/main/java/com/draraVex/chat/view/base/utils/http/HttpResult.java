package com.draraVex.chat.view.base.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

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
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    /**
     * An empty string where an object or list is expected reads as null.
     */
    @JsonAdapter(EmptyStringAsNullFactory.class)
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
        this.data = data;
    }

    public boolean isSucceed() {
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

    /**
     * Reads "" as null for every data type except String and Object, which keep the "" (and
     * HttpWithUiTask turns it into null).
     */
    static class EmptyStringAsNullFactory implements TypeAdapterFactory {

        @Override
        public <V> TypeAdapter<V> create(final Gson gson, final TypeToken<V> type) {
            final TypeAdapter<V> delegate = gson.getAdapter(type);
            final Class<? super V> raw = type.getRawType();
            if (raw == String.class || raw == Object.class) {
                return delegate;
            }
            return new TypeAdapter<V>() {
                @Override
                public void write(JsonWriter out, V value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public V read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.STRING) {
                        String s = in.nextString();
                        if (s.isEmpty()) {
                            return null;
                        }
                        return delegate.fromJsonTree(new JsonPrimitive(s));
                    }
                    return delegate.read(in);
                }
            };
        }
    }
}
