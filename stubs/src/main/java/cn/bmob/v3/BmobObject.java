/*
 * Local stand-in for the Bmob cloud SDK's BmobObject (the real SDK and its server can't be had here):
 * a row of the local table named after the subclass; its fields (subclass fields included) are the
 * row's JSON fields. Answers are posted to the main looper.
 */
package cn.bmob.v3;

import com.google.gson.JsonObject;

import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getCreatedAt() {
        return createdAt;
    }

    /** Stores this object as a new row and answers its new objectId. */
    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        try {
            insert(null);
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        final String id = e == null ? objectId : null;
        BmobStore.post(() -> listener.done(id, e));
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /** Writes this object's fields (those not null) over the stored row objectId. */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            BmobStore.update(table(), objectId, toJson());
        } catch (BmobException e) {
            error = e;
        }
        answer(listener, error);
    }

    public void delete(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            BmobStore.delete(table(), objectId);
        } catch (BmobException e) {
            error = e;
        }
        answer(listener, error);
    }

    String table() {
        return getClass().getSimpleName();
    }

    JsonObject toJson() {
        return BmobStore.GSON.toJsonTree(this).getAsJsonObject();
    }

    void insert(String uniqueKey) throws BmobException {
        JsonObject row = BmobStore.insert(table(), toJson(), uniqueKey);
        objectId = row.get("objectId").getAsString();
        createdAt = row.get("createdAt").getAsString();
    }

    private static void answer(final UpdateListener listener, final BmobException e) {
        BmobStore.post(() -> listener.done(e));
    }
}
