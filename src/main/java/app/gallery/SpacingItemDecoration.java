package app.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public SpacingItemDecoration(int spacing) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are raw pixels: 20 on right, top and bottom, and none on the left.
        outRect.left = 0;
        outRect.right = 20;
        outRect.top = 20;
        outRect.bottom = 20;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 0;
        }
    }
}
