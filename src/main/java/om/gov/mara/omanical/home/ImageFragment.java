/*
 * Fetches a featured image with its photographer and Instagram name from the server and displays
 * them. onCreateView binds the views and calls getData. getData shows a spinner and queues an
 * asynchronous Retrofit request. In the callback it loads the image with Picasso, fills the credit
 * texts and wires the Instagram row to openInstagram. The spinner is hidden on every outcome:
 * success, empty body and failure.
 */
package om.gov.mara.omanical.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import api.DataService;
import api.RetrofitInstance;

import com.squareup.picasso.Picasso;

import om.gov.mara.omanical.ImageData;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageFragment extends Fragment {

    ViewGroup rootView;
    ProgressBar loadingProgressBar;
    ImageView imageView;
    ConstraintLayout llInstaView;
    TextView textViewPhotographer;
    TextView textViewInsta;

    public ImageFragment() {
        // Required empty public constructor
    }

    public static ImageFragment newInstance() {
        return new ImageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_image, container, false);


        loadingProgressBar =  rootView.findViewById(R.id.loading);
        imageView =  rootView.findViewById(R.id.imageView);
        llInstaView = rootView.findViewById(R.id.ll_insta_view);
        textViewPhotographer =  rootView.findViewById(R.id.txt_photographer);
        textViewInsta = rootView.findViewById(R.id.txt_instagram);
        TextView textView =  rootView.findViewById(R.id.txt_title);

        textView.setTextColor(util.getTextColor(getActivity().getBaseContext()));

        // The request starts only after every view field is bound, since the callback writes to
        // them.
        getData();



        return rootView;
    }






    private void getData() {

        loadingProgressBar.setVisibility(View.VISIBLE);

        // A Retrofit service is created on each call from the shared instance; fetchImages returns
        // one ImageData.
        DataService dataService =  RetrofitInstance.getRetrofitInstance(getActivity().getBaseContext()).create(DataService.class);

        Call<ImageData> call = dataService.fetchImages();
        // call.request() only builds the request for logging; nothing is sent until enqueue.
        Log.wtf("URL", "" + call.request().url().toString());
        // enqueue runs the request off the main thread. On Android, Retrofit delivers the callback
        // on the main thread, so the views can be touched directly there.
        call.enqueue(new Callback<ImageData>() {
            @Override
            public void onResponse(Call<ImageData> call, Response<ImageData> response) {

                // Retrofit leaves the body null for a non-success status, so such responses take
                // the else branch and only hide the spinner.
                if (response != null && response.body() != null) {
                    ImageData imageData = response.body();


                    // The returned value is a file name appended to the server's images path; the
                    // logo shows while Picasso loads.
                    Picasso.get()
                            .load(rootView.getContext().getString(R.string.server_url)+"images/"+imageData.getImageURL())
                            .placeholder(R.drawable.mara_logo).into(imageView);

                    // Missing credits keep the layout's text; without an Instagram name the row
                    // gets no click listener.
                    if(imageData.getPhotographer() != null){
                        textViewPhotographer.setText(imageData.getPhotographer());
                    }

                    if(imageData.getInstagram() != null){

                        textViewInsta.setText(imageData.getInstagram());

                        llInstaView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openInstagram(imageData.getInstagram());
                            }
                        });

                    }
                    loadingProgressBar.setVisibility(View.INVISIBLE);


                } else {

                    loadingProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ImageData> call, Throwable t) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                Log.wtf("error", "" + t.getMessage());

            }
        });


    }


    /**
     * First targets the Instagram app by its package with the app-style profile path. If that app
     * is not installed, ActivityNotFoundException leads to the plain profile link, opened by
     * whatever app handles web links.
     */
    public void openInstagram(String username) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + username);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        instagramIntent.setPackage("com.instagram.android");
        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + username)));
        }
    }
}
