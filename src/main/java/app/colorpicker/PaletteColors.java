/*
 * Defines six fixed palettes of sixteen "#rrggbb" strings and turns them into the ColorPalette
 * list that the picker pager shows. createPalettes copies each array into its own ArrayList, and
 * each call builds new lists. Because of the copy, the lists handed out can be changed without
 * touching the arrays. The list order (warm, pastel, bright, deep, earth, forest) is the page
 * order in ColorPagerAdapter.
 */
package app.colorpicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaletteColors {
    /**
     * ColorPickerFragment indexes these entries by table position, so the sixteen entries must
     * cover every swatch cell in its layout.
     */
    public static final String[] PALETTE_WARM = new String[]{
            "#fef1d5", "#e22300", "#ff6a00", "#ffe400",
            "#5ac900", "#74a9ff", "#f19737", "#884ffe",
            "#e53b7b", "#ffadcb", "#ffcb3d", "#c4d116",
            "#ffe1d7", "#93e4fe", "#fe4015", "#ffa47d",
    };
    public static final String[] PALETTE_PASTEL = new String[]{
            "#53d5fd", "#ff8d82", "#b0de8d", "#a9c6ff",
            "#fff895", "#b1de8c", "#ec719f", "#ffa57b",
            "#ff6150", "#ffd97a", "#caf0fe", "#d8c9fe",
            "#f9d2ea", "#fff2d5", "#61fdc1", "#cce8b5",
    };
    public static final String[] PALETTE_BRIGHT = new String[]{
            "#e7e34c", "#616161", "#a5f66a", "#0043a8",
            "#ed6d57", "#54ad32", "#00c7fb", "#8c8dac",
            "#f5b3bf", "#a3d186", "#01bd9c", "#ce555c",
            "#f3839b", "#ac3e01", "#83e2bb", "#fab27b",
    };
    public static final String[] PALETTE_DEEP = new String[]{
            "#b82d5e", "#f58f98", "#bd6758", "#005200",
            "#87481f", "#46485f", "#7f7522", "#2e3a1f",
            "#7fb80e", "#1d953f", "#d1923f", "#c77eb5",
            "#999d9c", "#004c65", "#d7c857", "#009ad6",
    };
    public static final String[] PALETTE_EARTH = new String[]{
            "#decb00", "#596032", "#377c46", "#94d6da",
            "#ffd400", "#e0861a", "#d3c6a6", "#50b7c1",
            "#00a6ac", "#00ae9d", "#8b2d3b", "#65c294",
            "#005344", "#472d56", "#411445", "#77ac98",
    };
    public static final String[] PALETTE_FOREST = new String[]{
            "#769149", "#78a353", "#585eaa", "#9b95c9",
            "#6950a1", "#6f60aa", "#0c212b", "#426ab3",
            "#5a0f0b", "#444693", "#faa755", "#905d1d",
            "#ae6642", "#1d953f", "#45b97c", "#375830",
    };

    /**
     * Returns a new mutable list on each call, never null, holding six palettes.
     */
    public static List<ColorPalette> createPalettes() {
        List<ColorPalette> palettes = new ArrayList<>();
        // Arrays.asList alone would be fixed-size and would write through to the shared array; the
        // ArrayList copy avoids both.
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(PALETTE_WARM))));
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(PALETTE_PASTEL))));
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(PALETTE_BRIGHT))));
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(PALETTE_DEEP))));
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(PALETTE_EARTH))));
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(PALETTE_FOREST))));
        return palettes;
    }
}
