// Stand-in for the simple crop image library's screen (not to be had here): with no crop frame to
// drag, it centre-crops the picture at extra "image-path" to aspectX:aspectY, saves the result and
// returns its path in "image-path" with RESULT_OK.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap source = null;
        try (FileInputStream in = new FileInputStream(intent.getStringExtra("image-path"))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int aspectX = intent.getIntExtra("aspectX", 1), aspectY = intent.getIntExtra("aspectY", 1);
        if (source != null) {
            // The widest aspectX:aspectY box that fits, in the middle of the picture.
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File file = new File(getFilesDir(), "cropped_avatar.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                setResult(RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
