// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): a picture shown full screen.
package ru.rt.omni_ui.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import java.io.File;
import ru.rt.omni_ui.models.OmnichatDesign;

/** Shows the local picture ("LOCAL_MEDIA_URL", a File) on the design's background; media urls need the chat server. */
public class ExpandedImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Object design = getIntent().getSerializableExtra("OMNICHAT_DESIGN_BUNDLE");
        if (design instanceof OmnichatDesign) {
            imageView.setBackgroundColor(((OmnichatDesign) design).getChatBackgroundColor());
        }
        Object local = getIntent().getSerializableExtra("LOCAL_MEDIA_URL");
        if (local instanceof File) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(((File) local).getAbsolutePath()));
        }
        setContentView(imageView);
    }
}
