/*
 * Unchecked exception carrying only a message, with no cause.
 */
package com.company.common.network.action;

/**
 * 服务器返回的数据不可用（为空、缺少返回码）
 */
public class ServerDataException extends RuntimeException {

    public ServerDataException(String message) {
        super(message);
    }
}
