/*
 * Exercises AppDatabase directly on a file named test.db, creating the Diary, Category and Label
 * tables from their bean classes before each test. Each test inserts beans and reads them back
 * through a query builder (DiaryQuery2, CategoryLoader, LabelCursorReader) with a raw SQL where
 * clause. It then changes one column with updateByClassSingle and removes rows with deleteByClass
 * using a bound argument. No server or signed-in user is involved.
 */
package com.ixriza.weatherwy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.AppDatabase;
import app.diary.query.CategoryLoader;
import app.diary.query.DiaryQuery2;
import app.diary.query.LabelCursorReader;

/** A diary, a category and a label through the app's schema-from-beans database on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private AppDatabase db;

    @Before
    public void setUp() {
        // A new AppDatabase on its own file is used instead of getInstance(), and its tables are
        // created here because nothing else in this class creates them.
        db = new AppDatabase(RuntimeEnvironment.getApplication(), "test.db");
        db.createTable(Diary.class);
        db.createTable(Category.class);
        db.createTable(Label.class);
    }

    @Test
    public void diaryIsSavedQueriedUpdatedAndDeleted() {
        Diary diary = new Diary();
        diary.setTitle("Monday");
        diary.setContent("<p>rain</p>");
        assertTrue(db.insert(diary));

        // The where clause is raw SQL, so the title literal is quoted inside the string.
        List<Diary> diaries = db.queryWithBuilder(new DiaryQuery2(true).setWhereClause("title = 'Monday'"));
        assertEquals(1, diaries.size());
        assertEquals("<p>rain</p>", diaries.get(0).getContent());
        // mid was not set on the bean, so it comes from the stored row; every later step addresses
        // the row only by it.
        int mid = diaries.get(0).getMid();

        assertTrue(db.updateByClassSingle(Diary.class, "content", "<p>sun</p>", "mid = " + mid));
        assertEquals("<p>sun</p>", db.queryOneWithBuilder(new DiaryQuery2(true).setWhereClause("mid = " + mid)).getContent());

        assertTrue(db.deleteByClass(Diary.class, "mid = ?", String.valueOf(mid)));
        // An unfiltered query that comes back empty shows the delete removed the only row.
        assertTrue(db.queryWithBuilder(new DiaryQuery2(true)).isEmpty());
    }

    @Test
    public void categoriesComeBackInSortOrderAndAreRenamedAndDeleted() {
        for (String name : new String[]{"work", "home"}) {
            Category category = new Category();
            category.setName(name);
            // work gets sort 2 and home gets sort 1, and they are inserted in that order. The
            // ascending query must therefore reverse the insertion order to pass.
            category.setSort("work".equals(name) ? 2 : 1);
            assertTrue(db.insert(category));
        }
        List<Category> sorted = db.queryWithBuilder(new CategoryLoader().setOrderByColumn("sort").setOrderDirection("ASC"));
        assertEquals("home", sorted.get(0).getName());
        assertEquals("work", sorted.get(1).getName());

        assertTrue(db.updateByClassSingle(Category.class, "name", "office", "name = 'work'"));
        // Looking the row up by sort = 2 finds the new name, showing the rename kept the sort
        // value.
        assertEquals("office", db.queryOneWithBuilder(new CategoryLoader().setWhereClause("sort = 2")).getName());

        assertTrue(db.deleteByClass(Category.class, "name = ?", "home"));
        // countRows takes a table name, which getTableName derives from the bean class.
        assertEquals(1, db.countRows(db.getTableName(Category.class)));
    }

    @Test
    public void labelIsSavedQueriedUpdatedAndDeleted() {
        Label label = new Label();
        label.setName("travel");
        label.setColor("#FF0000");
        assertTrue(db.insert(label));

        Label stored = db.queryOneWithBuilder(new LabelCursorReader().setWhereClause("name = 'travel'"));
        assertEquals("#FF0000", stored.getColor());

        assertTrue(db.updateByClassSingle(Label.class, "color", "#00FF00", "mid = " + stored.getMid()));
        assertEquals("#00FF00", db.queryOneWithBuilder(new LabelCursorReader().setWhereClause("mid = " + stored.getMid())).getColor());

        assertTrue(db.deleteByClass(Label.class, "mid = ?", String.valueOf(stored.getMid())));
        // queryOneWithBuilder returns null when no row matches, which is how the delete is
        // confirmed.
        assertNull(db.queryOneWithBuilder(new LabelCursorReader().setWhereClause("name = 'travel'")));
        assertEquals(0, db.countRows(db.getTableName(Label.class)));
    }
}
