/*
 * Shows the image it is started with (MediaHelper.getPlayerClass for image roots and types).
 */
package dev.seltadex.apps.anexplorer.media;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        if (getIntent().getData() != null) {
            imageView.setImageURI(getIntent().getData());
        }
    }
}
