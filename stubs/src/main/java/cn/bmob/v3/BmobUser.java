/*
 * Local stand-in for the Bmob cloud SDK's BmobUser (the real SDK and its server can't be had here):
 * users are rows of the local table of the user class; the password is kept in the row so login can
 * check it. Sign-in is local only: there is no cloud account.
 */
package cn.bmob.v3;

import com.google.gson.JsonObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
    /** objectId of the logged-in user, null when nobody logged in. */
    private static volatile String currentUserId;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Stores this user as a new row (a taken username is refused) and logs it in. */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        BmobException error = null;
        try {
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                throw new BmobException(304, "username or password is null.");
            }
            insert("username");
            currentUserId = getObjectId();
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        final T user = e == null ? (T) this : null;
        BmobStore.post(() -> listener.done(user, e));
    }

    /** Checks username and password against the stored users; on success that user is the current one. */
    @SuppressWarnings("unchecked")
    public <T> void login(final SaveListener<T> listener) {
        T found = null;
        BmobException error = null;
        try {
            for (JsonObject row : BmobStore.rows(table())) {
                if (username != null && password != null && BmobStore.matches(row, "username", username)
                        && BmobStore.matches(row, "password", password)) {
                    found = (T) BmobStore.GSON.fromJson(row, getClass());
                    break;
                }
            }
            if (found == null) {
                throw new BmobException(101, "username or password incorrect.");
            }
            currentUserId = ((BmobUser) found).getObjectId();
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        final T user = found;
        BmobStore.post(() -> listener.done(user, e));
    }

    /** The logged-in user as stored now, or null when nobody logged in (or the row is gone). */
    public static <T> T getCurrentUser(Class<T> userClass) {
        try {
            JsonObject row = BmobStore.find(BmobStore.rows(userClass.getSimpleName()), currentUserId);
            return row == null ? null : BmobStore.GSON.fromJson(row, userClass);
        } catch (BmobException e) {
            return null;
        }
    }
}
