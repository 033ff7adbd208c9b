/*
 * Local stand-in for the Bmob cloud SDK's BmobException (the real SDK and its server can't be had
 * here): the error a failed store call answers with.
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    private final int errorCode;

    public BmobException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
