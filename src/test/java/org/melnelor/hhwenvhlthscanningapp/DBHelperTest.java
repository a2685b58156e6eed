/*
 * Robolectric checks of the DBHelper behaviour the screens depend on: how visitors are listed,
 * when a visitor counts as already seen that day, and which saved default is returned. The counts
 * and orders asserted assume each test starts with empty tables.
 */
package org.melnelor.hhwenvhlthscanningapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/*
 * The storage rules that the screens rest on, and DBWrapper's listing.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * Every call stores the same name and address, so only the id and the date separate one
     * visitor from another in the checks below. The one date string fills all three date
     * arguments.
     */
    private void visitor(String userId, String eventDate) {
        db.insertUser("JOHN", "SMITH", "123 MAIN ST", "", "OAKLAND", "CA", "94612", "1985", userId,
                eventDate, "SAM", eventDate, "", eventDate, "OAKLAND HHW", "DROP-OFF", "0");
    }

    @Test
    public void dbWrapperListsEveryVisitorNewestFirstNumberedAsNumbers() {
        for (int i = 1; i <= 10; i++) {
            visitor("u" + i, new Date().toString());
        }
        // After ten inserts the highest row number is expected back as the text "10" in the first
        // slot.
        assertEquals("10", db.getMaxIDUser()[0]);

        DBWrapper wrapper = Robolectric.buildActivity(DBWrapper.class).setup().get();
        // An empty argument lists every visitor. The expected order u10, u9 … u1 follows
        // insertion, newest first; a plain text sort would put u10 beside u1 instead.
        ArrayList<UserProperty> all = wrapper.getAllContacts("");
        assertEquals(10, all.size());
        assertEquals("u10", all.get(0).userId);
        assertEquals("u9", all.get(1).userId);
        assertEquals("u1", all.get(9).userId);
        // A non-empty argument narrows the list to that one visitor id.
        assertEquals("u4", wrapper.getAllContacts("u4").get(0).userId);
    }

    @Test
    public void aVisitorCountsAsSeenOnlyOnTheSameDayAndBelowTheMaximumLoad() {
        String today = new Date().toString();
        // This visit is dated on another day, so it must not count as seen today even though every
        // name and address field matches.
        visitor("old", "Mon Jan 01 10:00:00 UTC 2024");
        assertEquals("", db.ExistUserInUserTable("john", "smith", "123 main st", today));

        visitor("u1", today);
        // Lower-case input still finds the upper-case stored visitor.
        assertEquals("u1", db.ExistUserInUserTable("john", "smith", "123 main st", today));
        Locale locale = Locale.getDefault();
        // The match must still hold under a different default locale; the finally block restores
        // the old one so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("u1", db.ExistUserInUserTable("JOHN", "SMITH", "123 MAIN ST", today));
        } finally {
            Locale.setDefault(locale);
        }
        // A different first name is a different visitor.
        assertEquals("", db.ExistUserInUserTable("JANE", "SMITH", "123 MAIN ST", today));

        db.insertSurvey("s1", "u1", "False", "1", "Flyer", "False", "House", "6", "False", "", "SAM", today, today, "");
        // With a stored survey whose load size is 6, the visitor still counts as seen.
        assertEquals("u1", db.ExistUserInUserTable("JOHN", "SMITH", "123 MAIN ST", today));
        db.updateSurvey("u1", "False", "1", "Flyer", "False", "House", "7", "False", "", today, "SAM");
        // Raising the same survey's load size to 7 makes the check return empty, so the maximum
        // load the test name refers to lies between 6 and 7.
        assertEquals("", db.ExistUserInUserTable("JOHN", "SMITH", "123 MAIN ST", today));
    }

    @Test
    public void theLatestDefaultWins() {
        // With no default saved, DefaultProperty's empty strings come back rather than nulls.
        DefaultProperty none = db.getTopDefaultData();
        assertEquals("", none.facility);
        assertEquals("", none.operator);

        db.insertDefaultValues("d1", "OAKLAND HHW", "DROP-OFF", "SAM", "", "", "SAM");
        db.insertDefaultValues("d2", "HAYWARD HHW", "EVENT", "ALEX", "", "", "ALEX");
        // Both defaults have empty date arguments, so the later insert must win by insertion
        // order, not by any date.
        DefaultProperty dp = db.getTopDefaultData();
        assertEquals("HAYWARD HHW", dp.facility);
        assertEquals("EVENT", dp.eventType);
        assertEquals("ALEX", dp.operator);
    }
}
