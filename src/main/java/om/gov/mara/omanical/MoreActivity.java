/*
 * A fragment for the last pager page that lists secondary screens and opens one per tap.
 * onCreateView inflates the layout, registers this fragment as the click listener on five entries
 * and colours the heading. onClick passes the view to openActivity, which starts an activity
 * chosen by the view's numeric tag, not by its id.
 */
package om.gov.mara.omanical;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MoreActivity extends Fragment implements View.OnClickListener{

    /**
     * Takes no arguments and sets no bundle, so every instance starts out the same.
     */
    public static MoreActivity newInstance() {

        return new MoreActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_more, container, false);

        root.findViewById(R.id.settingsLayout).setOnClickListener(this); //setting layout
        root.findViewById(R.id.minServicesLayout).setOnClickListener(this); //ministeries layout
        root.findViewById(R.id.contactusLayout).setOnClickListener(this); //contact us
        root.findViewById(R.id.notesLayout).setOnClickListener(this); //notes
        root.findViewById(R.id.aboutappLayout).setOnClickListener(this); //about our app
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        int textColor = util.getTextColor(getActivity().getBaseContext());
        ((TextView) root.findViewById(R.id.textView25)).setTextColor(textColor);
        return root;
    }
    @Override
    public void onClick(View v) {
        this.openActivity(v);
    }
    public void openActivity(View view) {
        // The tag must be a numeric string. A missing tag throws NullPointerException, and other
        // text throws NumberFormatException. Tags 1 to 7 each start one activity, and any other
        // number only prints a line.
        switch(Integer.parseInt(view.getTag().toString())){
            case 1:
                this.startActivity(new Intent(getActivity(), SettingsView.class));
                break;
            case 2:
                System.out.println("CLICKED CELBE");
                this.startActivity(new Intent(getActivity(), CelebView.class));
                break;
            case 3:
                System.out.println("CLICKED CELBE");
                this.startActivity(new Intent(getActivity(), ConvertorActivity.class));
                break;
            case 4:
                System.out.println("CLICKED CELBE");
                this.startActivity(new Intent(getActivity(), MinServicesActivity.class));

                break;
            case 5:
                System.out.println("CLICKED CELBE");
                this.startActivity(new Intent(getActivity(), ContactUsActivity.class));

                break;
            case 6:
                System.out.println("CLICKED CELBE");
                this.startActivity(new Intent(getActivity(), NotesActivity.class));

                break;
            case 7:
                System.out.println("CLICKED CELBE");
                this.startActivity(new Intent(getActivity(), AboutView.class));

                break;
            default:
                System.out.println("CLICKED Default");
                break;
        }
    }
}
