/*
 * Local stand-in for the Bmob cloud SDK's BmobException (the real SDK and its server can't be had
 * here): the error a failed store call answers with, its code in the message.
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public BmobException(int code, String message) {
        super(code + ": " + message);
    }
}
