// Replacement for vadiole's colour picker (vadiole.colorpicker), which no registry serves: only the members the
// app calls.
package vadiole.colorpicker;

/**
 * Receives the colour (opaque ARGB int) when the user presses OK.
 */
public interface OnSelectColorListener {
    void onColorSelected(int color);
}
