// Replacement for vadiole's colour picker (vadiole.colorpicker), which no registry serves: only the members the
// app calls.
package vadiole.colorpicker;

/**
 * The channels the picker edits. RGB: red, green and blue, each 0..255.
 */
public enum ColorModel {
    RGB
}
