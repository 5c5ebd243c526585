/*
 * Declares fixed presentation data as adjacent pairs of public static arrays: a colors array of
 * hex strings followed by a thumbs array of name strings. The fields are neither final nor copied
 * when read, so any code that writes an element or reassigns a field changes what every later
 * reader sees. Nothing in this class reads the arrays or links one array to another; they are
 * paired only by where they are declared.
 */
package app.catalog;

public class CategoryStyles {
    /**
     * Each color is a '#rrggbb' string, the form android.graphics.Color.parseColor accepts. Most
     * colors arrays hold two entries, but colorsPeople3 and colorsMixed hold three, so code that
     * reads them must not assume a fixed length.
     */
    public static String[] colorsAnimals1 = new String[]{"#191f7f", "#d08140"};
    /**
     * Thumbnail entries are plain name strings with no path or extension.
     */
    public static String[] thumbsAnimals1 = new String[]{"cli_animals_1_011_1_1_1"};

    public static String[] colorsAnimals2 = new String[]{"#ff4d70", "#93468b"};
    public static String[] thumbsAnimals2 = new String[]{"cli_animals_1_069_0_0_1"};

    public static String[] colorsAnimals3 = new String[]{"#4265fd", "#30cfbb"};
    public static String[] thumbsAnimals3 = new String[]{"cli_animals_1_083_0_0_1"};

    public static String[] colorsAnimals4 = new String[]{"#ee266e", "#ff816f"};
    public static String[] thumbsAnimals4 = new String[]{"cli_animals_1_239_1_0_1"};

    public static String[] colorsAnimals5 = new String[]{"#89227e", "#c89edd"};
    /**
     * From here on, some thumbs arrays hold two or three names from different categories, and
     * their field names stop matching the colors array beside them; for example, colorsAnimals5
     * sits next to thumbsAnimalsWallpapers.
     */
    public static String[] thumbsAnimalsWallpapers = new String[]{"cli_animals_2_246_0_2_1", "cli_wallpapers_2_041_0_3_1"};

    public static String[] colorsAnimals6 = new String[]{"#d3052e", "#3b19e9"};
    public static String[] thumbsAnimalsTransport = new String[]{"cli_animals_1_249_0_3_1", "cli_transportation_5_007_1_3_1"};

    public static String[] colorsLove1 = new String[]{"#f7e42b", "#ff6051"};
    public static String[] thumbsLove1 = new String[]{"cli_love_1_010_1_1_1"};

    public static String[] colorsAnimals7 = new String[]{"#b33b8d", "#7079bd"};
    public static String[] thumbsAnimalsPeople = new String[]{"cli_animals_2_244_0_2_1", "cli_people_1_031_0_0_1"};

    public static String[] colorsAnimals8 = new String[]{"#5b54d9", "#2da6a6"};
    public static String[] thumbsAnimals8 = new String[]{"cli_animals_2_082_1_2_1"};

    /**
     * colorsEmpty still carries two colors even though the thumbs array declared beside it is
     * empty.
     */
    public static String[] colorsEmpty = new String[]{"#433653", "#d26c65"};
    /**
     * Zero-length rather than null, so loops and length checks over it work without a null guard.
     */
    public static String[] noThumbnails = new String[0];

    public static String[] colorsFlowers1 = new String[]{"#b246be", "#c52c7e"};
    public static String[] thumbsFlowersAnimals = new String[]{"cli_flowers_1_075_0_0_1", "cli_animals_1_250_1_1_1"};

    public static String[] colorsFlowers2 = new String[]{"#d0099a", "#7700d6"};
    /**
     * Holds three names; thumbsLovePeople and thumbsMixed also hold three.
     */
    public static String[] thumbsFlowersPeople = new String[]{"cli_flowers_2_080_1_3_1", "cli_people_2_061_1_3_1", "cli_people_2_062_0_3_1"};

    public static String[] colorsFood = new String[]{"#822753", "#1d02a7"};
    public static String[] thumbsFood = new String[]{"cli_food_2_013_0_3_1"};

    public static String[] colorsForkids = new String[]{"#da8e5c", "#6f5787"};
    public static String[] thumbsForkids = new String[]{"cli_forkids_2_058_2_0_1"};

    public static String[] colorsLove2 = new String[]{"#7501d7", "#ffbdbb"};
    public static String[] thumbsLovePeople = new String[]{"cli_love_2_013_1_3_1", "cli_people_5_058_1_2_1", "cli_people_5_056_0_3_1"};

    public static String[] colorsLove3 = new String[]{"#20075a", "#a52596"};
    public static String[] thumbsLove2 = new String[]{"cli_love_2_014_1_1_1"};


    public static String[] colorsMandala1 = new String[]{"#df6494", "#864aa9"};
    public static String[] thumbsMandala1 = new String[]{"cli_mandala_1_110_0_2_1"};

    public static String[] colorsMandala2 = new String[]{"#d13553", "#763bdc"};
    public static String[] thumbsMandala2 = new String[]{"cli_mandala_1_111_0_2_1"};

    public static String[] colorsMandala3 = new String[]{"#f95935", "#ff2363"};
    public static String[] thumbsMandala3 = new String[]{"cli_mandala_1_119_1_1_1"};

    public static String[] colorsObjects = new String[]{"#7722a3", "#eb3c5f"};
    public static String[] thumbsObjects = new String[]{"cli_objects_2_029_1_3_1"};

    public static String[] colorsOthers1 = new String[]{"#d4034f", "#f5a220"};
    public static String[] thumbsOthers1 = new String[]{"cli_others_1_085_0_2_1"};


    public static String[] colorsOthers2 = new String[]{"#9f469e", "#fead14"};
    public static String[] thumbsOthers2 = new String[]{"cli_others_1_086_0_0_1"};

    public static String[] colorsPeople1 = new String[]{"#f0552e", "#ad5091"};
    public static String[] thumbsPeople1 = new String[]{"cli_people_1_035_0_2_1"};

    public static String[] colorsPeople2 = new String[]{"#388fb8", "#2aadc1"};
    public static String[] thumbsPeople2 = new String[]{"cli_people_5_059_1_3_1"};

    /**
     * A third color appears only here and in colorsMixed.
     */
    public static String[] colorsPeople3 = new String[]{"#e900b0", "#fbae17", "#7600ff"};
    /**
     * This name also appears in DefaultThumbnails.featuredThumbnails. So do the two people_5 names
     * in thumbsLovePeople, the one in thumbsPeople2, and the transportation_5 name in
     * thumbsAnimalsTransport.
     */
    public static String[] thumbsPeople3 = new String[]{"cli_people_5_057_1_3_1"};

    public static String[] colorsMixed = new String[]{"#ea722e", "#a92978", "#eb305f"};
    public static String[] thumbsMixed = new String[]{"cli_love_1_005_1_2_1", "cli_people_1_011_1_3_1", "cli_culture_1_020_0_0_1"};
}
