/*
 * Holds a single public, non-final array of five thumbnail names, each of which also appears in a
 * CategoryStyles thumbs array.
 */
package app.catalog;

public class DefaultThumbnails {
    public static String[] featuredThumbnails = new String[]{
            "cli_people_5_057_1_3_1",
            "cli_people_5_058_1_2_1",
            "cli_people_5_059_1_3_1",
            "cli_people_5_056_0_3_1",
            "cli_transportation_5_007_1_3_1"
    };
}
