// Replacement for vadiole's colour picker (vadiole.colorpicker), which no registry serves: only the members the
// app calls. A dialog with a preview swatch and one SeekBar per channel of the colour model; OK hands the colour
// to the listener, cancel closes it.
package vadiole.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class ColorPickerDialog extends DialogFragment {
    private static final String KEY_OK = "button_ok";
    private static final String KEY_CANCEL = "button_cancel";
    private static final String KEY_COLOR = "color";

    private OnSelectColorListener listener;
    private final SeekBar[] channels = new SeekBar[3];
    private View preview;
    /**
     * Every dialog opens on grey, because this stub's builder takes no starting colour, unlike
     * vadiole's builder, which sets one with setInitialColor.
     */
    private int color = Color.GRAY;

    /** Colour the channels currently describe, always opaque. */
    private int currentColor() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        if (savedInstanceState != null) {
            color = savedInstanceState.getInt(KEY_COLOR, color);
        }
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(requireContext());
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
        String[] names = {"R", "G", "B"};
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            TextView label = new TextView(requireContext());
            SeekBar bar = new SeekBar(requireContext());
            bar.setMax(255);
            bar.setProgress(values[i]);
            bar.setProgressTintList(ColorStateList.valueOf(tints[i]));
            bar.setThumbTintList(ColorStateList.valueOf(tints[i]));
            String name = names[i];
            label.setText(name + " " + values[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    label.setText(name + " " + progress);
                    color = currentColor();
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            channels[i] = bar;
            layout.addView(label);
            layout.addView(bar);
        }
        preview.setBackgroundColor(color);
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(args.getInt(KEY_OK, android.R.string.ok), (dialog, which) -> {
                    if (listener != null) {
                        listener.onColorSelected(currentColor());
                    }
                })
                .setNegativeButton(args.getInt(KEY_CANCEL, android.R.string.cancel), null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_COLOR, color);
    }

    public static class Builder {
        private int buttonOkText = android.R.string.ok;
        private int buttonCancelText = android.R.string.cancel;
        private OnSelectColorListener listener;

        /** RGB is the only model, so it needs no keeping. */
        public Builder setColorModel(ColorModel colorModel) {
            // The model passed in is dropped here, whereas vadiole's builder keeps it and opens
            // the picker in that model.
            return this;
        }

        /** With one model there is nothing to switch to. */
        public Builder setColorModelSwitchEnabled(boolean enabled) {
            return this;
        }

        public Builder setButtonOkText(int resId) {
            this.buttonOkText = resId;
            return this;
        }

        public Builder setButtonCancelText(int resId) {
            this.buttonCancelText = resId;
            return this;
        }

        public Builder onColorSelected(OnSelectColorListener listener) {
            this.listener = listener;
            return this;
        }

        public ColorPickerDialog create() {
            ColorPickerDialog dialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt(KEY_OK, buttonOkText);
            args.putInt(KEY_CANCEL, buttonCancelText);
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }
}
