/*
 * Caches bitmaps as PNG files under Constants.cacheDir and keeps a map from a caller's key (a URL)
 * to the random file name. saveBitmap compresses the bitmap, writes the file through saveInSdCard,
 * records the name and rewrites the whole map to the serialized index file "images". getBitmap
 * looks the key up and decodes that file. The index is read once, when the class initializes and
 * builds its single instance.
 */
package org.welletra.brainland.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageRepository {

    public static final String TAG = ImageRepository.class.getSimpleName();

    /**
     * Maps a key to a file name inside Constants.cacheDir; it starts as a synchronized wrapper,
     * but loadCacheInfo replaces it with whatever map was read from disk.
     */
    static Map<String, String> imageMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Becomes true only when the index file was read and cast without error.
     */
    public static Boolean cacheLoaded = false;
    /**
     * Must stay below imageMap and cacheLoaded. Static fields initialize in order, so the map and
     * flag set by the constructor replace the initial ones instead of being overwritten by them.
     */
    private static ImageRepository repository = new ImageRepository();

    private ImageRepository() {
        loadCacheInfo();
    }

    public static ImageRepository getRepository() {
        if (repository == null)
            repository = new ImageRepository();

        return repository;
    }

    public static void saveBitmap(Bitmap bitmap, String url) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // If the file write fails, saveInSdCard returns null, so the key maps to null and
            // getBitmap treats it as absent.
            imageMap.put(url, saveInSdCard(byteArray));
            // The whole map is serialized again on every save, so the cost of a save grows with
            // the number of cached images.
            saveCacheInfo();
            LogSystem.e(TAG,"=== saveBitmap = "+url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the PNG without recording it in the map and returns the new file name. Returns an
     * empty string when compression throws (for example on a null bitmap) and null when the write
     * fails.
     */
    public static String saveBitmapInSDCart(Bitmap bitmap){
        String fileName="";
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            fileName=saveInSdCard(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public static Bitmap getBitmap(String url) {
        LogSystem.e(TAG,"=== getBitmap = "+url);
        Bitmap bitmap = null;
        try {
            // A missing key, or a key stored with null, skips the read and returns null; any
            // exception while reading also yields null.
            if (imageMap.get(url) != null) {
                File file = new File(Constants.cacheDir, imageMap.get(url));
                InputStream in = new FileInputStream(file);
                byte[] b = streamToByteArray(in);
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static byte[] streamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[16384];

        // Reads in 16 KB chunks until read returns -1 at end of stream; a 40 KB file typically
        // takes reads of 16, 16 and 8 KB, then the final -1.
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    /**
     * Synchronized on the class so concurrent saves do not interleave directory creation and
     * writes; a random UUID name keeps each stored image in its own file.
     */
    private static synchronized String saveInSdCard(byte[] data) {
        Constants.cacheDir.mkdirs();
        String filename = UUID.randomUUID() + ".png";

        File outputFile = new File(Constants.cacheDir, filename);

        try {
            outputFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outputFile, false);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return filename;
    }

    private static synchronized void saveCacheInfo() {
        try {
            File file = new File(Constants.cacheDir, "images");
            file.createNewFile();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(imageMap);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadCacheInfo() {
        try {
            File file = new File(Constants.cacheDir, "images");
            // Creates an empty index on first run. Reading that file then throws at the stream
            // header, which is caught and leaves the empty map in place; the file is closed either way.
            file.createNewFile();
            FileInputStream fileIn = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                imageMap = (Map<String, String>) in.readObject();
                in.close();
                cacheLoaded = true;
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
