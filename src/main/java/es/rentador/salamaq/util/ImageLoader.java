/*
 * Fills an ImageView from a URL. Each load call starts its own AsyncTask: the background step
 * opens the URL stream and decodes a Bitmap, returning null on any exception. The UI-thread step
 * sets the bitmap only when there is one, so a failed download leaves the view as it was.
 */
package es.rentador.salamaq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    public ImageLoader(Context context) {
    }

    // Downloads the image off the UI thread and then shows it in the view
    public void load(final String url, final ImageView imageView) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... args) {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for data it can't decode, which is handled like a
                    // failed download.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return bitmap;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
