/*
 * Decodes a Base64 image string held in the shared application object, scales it to 300 pixels
 * wide with its aspect ratio kept, and shows it in a full-width ImageView added to the screen's
 * container. onCreate does the decoding and view setup, and getResizedBitmap does the scaling
 * through a Matrix.
 */
package com.dravomex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class everyimagen extends AppCompatActivity {

    Globales globalVar;
    RelativeLayout imagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalVar = (Globales) getApplicationContext();
        setContentView(R.layout.activity_everyimagen);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imag = new ImageView(getApplicationContext());
        imagen = findViewById(R.id.imagenbox);
        byte[] decodedString = Base64.decode(globalVar.getActualimg(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        int width = decodedByte.getWidth();
        int height = decodedByte.getHeight();
        int newWidth = 300;
        // Multiplying before dividing truncates only once: a 600x400 image gives 400*300/600 =
        // 200, so the result is 300x200.
        int newHeight = height * newWidth / width;
        imag.setImageBitmap(getResizedBitmap(decodedByte, newWidth, newHeight));
        imag.setScaleType(ImageView.ScaleType.FIT_START);
        imag.setAdjustViewBounds(true);
        imag.setId(65115);
        imag.setLayoutParams(lp);
        imagen.addView(imag);
    }

    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each factor is target over source, so 600 pixels down to 300 gives 0.5, and postScale
        // applies both axes at once.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
// CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
// RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // The true flag asks for filtered scaling, which gives smoother results when shrinking
        // than nearest-pixel sampling.
        Bitmap targetBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // Only the source is recycled, and only when a distinct bitmap came back, because
        // recycling the returned one would leave the ImageView nothing to draw.
        if (targetBitmap != bm) bm.recycle(); // a 300 px de ancho createBitmap devuelve el mismo bitmap
        return targetBitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
