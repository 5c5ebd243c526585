/*
 * Holds one palette's color strings, which ColorPickerFragment parses into swatch colors.
 */
package app.colorpicker;

import java.util.List;

public class ColorPalette {
    public List<String> colors;

    public ColorPalette(List<String> colors) {
        this.colors = colors;
    }
}
