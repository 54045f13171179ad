/*
 * Row holder for a RecyclerView that finds a name text, a position text and a share button, and
 * sends clicks on both the row and the share button to one ItemClickListener.
 */
package om.gov.mara.omanical;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView nameTxt,posTxt;
    ItemClickListener itemClickListener;
    ImageButton shareBtn;
    public MyHolder(@NonNull View itemView) {
        super(itemView);

        this.nameTxt=itemView.findViewById(R.id.nameTxt) ;
        this.posTxt=itemView.findViewById(R.id.posTxt);
        this.shareBtn=itemView.findViewById(R.id.imageShare);
        shareBtn.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Passes the clicked view so the listener can tell the share button from the row. The
        // listener must be set before any click, since this calls it without a check.
        this.itemClickListener.onItemClick(view,getLayoutPosition());
    }
    public  void setItemClickListener(ItemClickListener ic)
    {
        this.itemClickListener=ic;
    }
}
