/*
 * Shows the day's Astro record in a RecyclerView as eleven fixed rows, each a title label and its
 * value. The row index alone selects both the Astro getter and the label. So the switch in
 * onBindViewHolder, the two label arrays and getItemCount must keep the same order and length.
 * Language 1 picks the Arabic labels and any other value picks English.
 */
package om.gov.mara.omanical.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import om.gov.mara.omanical.Astro;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

class AstroAdapter extends RecyclerView.Adapter<AstroAdapter.ViewHolder> {
    /**
     * A single record is shared by all rows. The adapter holds the reference as given, so changes
     * made to it later show on the next bind.
     */
    private Astro astro;
    private int lang;
    private Context context;

    public AstroAdapter(Astro ast, int la, Context ct) {
        astro = ast;
        context = ct;
        lang = la;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.astro_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both arrays are rebuilt on every bind and indexed by position. A position of 11 or more
        // would throw ArrayIndexOutOfBoundsException here, but getItemCount never produces one.
        String[] labelsA = {"الفصل", "حسبة الكوي", "حسبة سهيل", "الحسبة الظفارية", "برج ومنزلة القمر", "برج ومنزلة الشمس(قديما)", "برج ومنزلة الشمس(حديثا)", "الضربات", "الطوالع الموسمية", "الطالعة قديما", "الطالعة حديثا"};
        String[] labels = {"Season", "Kwi(Vega)", "Sohail(Canopus)", "Dhofar Calendar", "Moon house,zodiac sign",
                "Sun(ancient astronomy)", "Sun(modern astronomy)", "Seasonal Climate Depressions", "Seasonal Horoscopes", "Ancient Ascendant(Zodiac)", "Modern Ascendant(Zodiac)"};
        // Even rows (0, 2, 4 ...) take the theme text colour and odd rows take silver, giving
        // alternating stripes.
        if (position % 2 == 0) {
            holder.getViewColor().setBackgroundColor(util.getTextColor(context));
        } else {
            holder.getViewColor().setBackgroundColor(context.getColor(R.color.celeb_new_silver));
        }
        switch (position) {
            case 0:
                holder.getValueTextView().setText(astro.getSeason());
                break;
            case 1:
                // Three parts are joined with single spaces in the order second value, main value,
                // type. A null part is printed as "null" by String.format.
                holder.getValueTextView().setText(String.format("%s %s %s", astro.getKowi_2(), astro.getKowi(), astro.getKowi_type()));
                break;
            case 2:
                holder.getValueTextView().setText(String.format("%s %s %s", astro.getSuhail_2(), astro.getSuhail(), astro.getSuhail_type()));
                break;
            case 3:
                holder.getValueTextView().setText(String.format("%s %s %s", astro.getDhofar_2(), astro.getDhofar(), astro.getDhofar_type()));
                break;
            case 4:
                holder.getValueTextView().setText(astro.getMoon());
                break;
            case 5:
                holder.getValueTextView().setText(astro.getSunOld());
                break;
            case 6:
                holder.getValueTextView().setText(astro.getSunNew());
                break;
            case 7:
                holder.getValueTextView().setText(astro.getHits());
                break;
            case 8:
                holder.getValueTextView().setText(astro.getSeasonal_omens());
                break;
            case 9:
                holder.getValueTextView().setText(astro.getOmensOld());
                break;
            case 10:
                holder.getValueTextView().setText(astro.getOmensNew());
                break;
        }
        // Only the title text depends on language. The values come already localised from the
        // Astro record.
        if (lang == 1) {
            holder.getTitleTextView().setText(labelsA[position]);
        } else {
            holder.getTitleTextView().setText(labels[position]);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 11 rows, even when no database row was found for today.
        return 11;
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's context to colour the
     * value text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView valueTextView;
        private View viewColor;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.txt_title);
            valueTextView = itemView.findViewById(R.id.txt_value);
            viewColor = itemView.findViewById(R.id.v_color);
            // The value colour is set once per holder rather than per bind, because it does not
            // depend on position.
            valueTextView.setTextColor(util.getTextColor(context));
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getValueTextView() {
            return valueTextView;
        }

        public View getViewColor() {
            return viewColor;
        }
    }
}
