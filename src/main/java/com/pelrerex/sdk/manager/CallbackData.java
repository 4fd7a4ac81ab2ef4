/*
 * Generic reply holder whose status starts at -3, so isSuccess stays false until status is set to
 * 0; flag starts at -1.
 */
package com.pelrerex.sdk.manager;

public class CallbackData<T> {
    public short command;
    public short subCommand;
    public short status = -3;
    public short type;
    public T result;
    public byte flag = -1;
    public short[] payload;


    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        // Omits command, subCommand, flag and payload.
        return "CallbackData{" +
                " status=" + status +
                ", type=" + type +
                ", result=" + result +
                '}';
    }
}
