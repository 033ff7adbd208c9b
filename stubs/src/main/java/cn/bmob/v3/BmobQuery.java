/*
 * Local stand-in for the Bmob cloud SDK's BmobQuery (the real SDK and its server can't be had here):
 * filters and orders the rows of the local table of the listener's row class.
 */
package cn.bmob.v3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private final List<String> keys = new ArrayList<>();
    private final List<Collection<?>> allowed = new ArrayList<>();
    private String order;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        return addWhereContainedIn(key, Collections.singletonList(value));
    }

    public BmobQuery<T> addWhereContainedIn(String key, Collection<?> values) {
        keys.add(key);
        allowed.add(values);
        return this;
    }

    /** A field name to order by, ascending, e.g. "createdAt". */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    /** Answers the matching rows as objects of the listener's type argument (none when the table is empty). */
    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        try {
            Type type = listener.getClass().getGenericSuperclass();
            Type rowType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
            if (!(rowType instanceof Class)) {
                throw new BmobException(9015, "the row class is not known: use new FindListener<RowClass>() {...}");
            }
            Class<T> rowClass = (Class<T>) rowType;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : BmobStore.rows(rowClass.getSimpleName())) {
                if (accepts(row)) {
                    rows.add(row);
                }
            }
            sort(rows);
            found = new ArrayList<>();
            for (JsonObject row : rows) {
                found.add(BmobStore.GSON.fromJson(row, rowClass));
            }
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        final List<T> list = found;
        BmobStore.post(() -> listener.done(list, e));
    }

    private boolean accepts(JsonObject row) {
        for (int i = 0; i < keys.size(); i++) {
            boolean any = false;
            for (Object value : allowed.get(i)) {
                any |= BmobStore.matches(row, keys.get(i), value);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** Orders by the field's text ("yyyy-MM-dd HH:mm:ss" times sort in time order); ties keep storing order. */
    private void sort(List<JsonObject> rows) {
        if (order == null || order.isEmpty()) {
            return;
        }
        rows.sort(Comparator.comparing(row -> {
            JsonElement value = row.get(order);
            return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
        }));
    }
}
