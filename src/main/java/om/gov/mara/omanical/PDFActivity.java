package om.gov.mara.omanical;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the PDF whose address arrives in the "pdf" extra by handing that address to the device's
 * viewer (a PDF app or the browser), then closes.
 */
public class PDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown here, and the activity closes at once. With no app able to view the
        // address, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("pdf"))));
        finish();
    }
}
