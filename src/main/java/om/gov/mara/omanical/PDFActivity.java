package om.gov.mara.omanical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the PDF whose address arrives in the "pdf" extra: downloads it to the cache, then draws
 * every page at screen width into the page list.
 */
public class PDFActivity extends AppCompatActivity {
    ProgressBar loadingProgressBar;
    LinearLayout pagesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_pdf);
        loadingProgressBar = findViewById(R.id.loading);
        pagesLayout = findViewById(R.id.pdf_pages);
        String pdf = getIntent().getStringExtra("pdf");
        int width = getResources().getDisplayMetrics().widthPixels;

        loadingProgressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Bitmap> pages = new ArrayList<>();
                boolean loaded = true;
                try {
                    File file = new File(getCacheDir(), "report.pdf");
                    try (InputStream in = new URL(pdf).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    }
                    try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                        for (int i = 0; i < renderer.getPageCount(); i++) {
                            try (PdfRenderer.Page page = renderer.openPage(i)) {
                                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                                bitmap.eraseColor(Color.WHITE);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                pages.add(bitmap);
                            }
                        }
                    }
                } catch (IOException e) {
                    loaded = false;
                }
                final boolean shown = loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                        if (!shown) {
                            Toast.makeText(PDFActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
                        }
                        for (Bitmap bitmap : pages) {
                            ImageView imageView = new ImageView(PDFActivity.this);
                            imageView.setAdjustViewBounds(true);
                            imageView.setImageBitmap(bitmap);
                            pagesLayout.addView(imageView);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
