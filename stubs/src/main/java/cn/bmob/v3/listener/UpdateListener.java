/*
 * Local stand-in for the Bmob cloud SDK's UpdateListener: answers an update/delete on the main thread.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
