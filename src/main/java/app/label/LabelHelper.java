/*
 * Keeps a static in-memory cache of a user's labels, filled by loadLabels from the app database,
 * and resolves comma-separated label keys against it. loadLabels must run before parseLabels or
 * getLabel can find anything. The map is never cleared in this class, so entries from earlier
 * loads stay and later loads overwrite matching keys.
 */
package app.label;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.data.AppDatabase;
import app.diary.query.LabelCursorReader;

import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LabelHelper {

    // Labels keyed by uuid, and by id for labels that are not local.
    private static final Map<String, Label> labelMap = new HashMap<>();

    /**
     * Returns null for null or empty input but an empty list when no key matches; for "3,abc" with
     * only "3" cached the result has one label. Keys are not trimmed, so " 3" would not match.
     */
    public static List<Label> parseLabels(String labels) {
        if (TextUtils.isEmpty(labels))
            return null;
        List<Label> labelList = new ArrayList<Label>();
        String[] keyList = labels.split(",");
        for (String id : keyList) {
            Label label = getLabel(id);
            if (label != null) labelList.add(label);
        }
        return labelList;
    }

    /**
     * Synchronized so that two loads cannot interleave their writes to the map.
     */
    public static synchronized void loadLabels(User user) {
        QueryBuilder<Label> builder = new LabelCursorReader();
        // The uid is escaped as an SQL string literal; only rows with ds='0' are read, highest
        // sort value first.
        builder.setWhereClause("uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(user.getUid())) + " and ds='0'")
                .setOrderByColumn("sort").setOrderDirection("DESC");
        List<Label> labels = AppDatabase.getInstance().queryWithBuilder(builder);
        // A null or empty result leaves the cache as it was.
        if (labels == null || labels.isEmpty()) return;
        for (Label label : labels) {
            // Local labels are keyed only by uuid; others by their numeric id as text and also by
            // uuid when one is set, so a label with id 7 and uuid "u1" resolves from both "7" and
            // "u1".
            if (label.isLocal()) {
                labelMap.put(label.getUuid(), label);
            } else {
                labelMap.put(String.valueOf(label.getId()), label);
                if (!TextUtils.isEmpty(label.getUuid())) {
                    labelMap.put(label.getUuid(), label);
                }
            }
        }
    }

    public static Label getLabel(String key) {
        return labelMap.get(key);
    }


}
