/*
 * Local stand-in for the Bmob cloud SDK's FindListener: answers a BmobQuery on the main thread.
 * The row class is read from the anonymous subclass' type argument, e.g. new FindListener<OrderInfo>() {}.
 */
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
