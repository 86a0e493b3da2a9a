/*
 * Stores values as files under the app cache folder, each named by the MD5 hex of its key, so any
 * key text gives a valid name and putting the same key again overwrites it. Every call to get
 * makes a new instance over the same folder. Write errors are logged and dropped, and reads give
 * null for a missing or unreadable file.
 */
package ralnozo.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用私有的磁盘缓存（ctx.getCacheDir()/Cache），每个 key 一个文件；取不到时返回 null
 */
public class Cache {

    private final File dir;

    private Cache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static Cache get(Context ctx) {
        return new Cache(new File(ctx.getCacheDir(), "Cache"));
    }

    private File file(String key) {
        return new File(dir, MD5Util.Encode(key));
    }

    /**
     * 缓存文字
     */
    public void put(String key, String value) {
        // A plain String argument picks this overload, because String is more specific than
        // Serializable.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (Exception e) {
            Debug.e("Cache", "put " + key + ": " + e);
        }
    }

    /**
     * 缓存可序列化对象
     */
    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Debug.e("Cache", "put " + key + ": " + e);
        }
    }

    /**
     * 缓存图片（PNG）
     */
    public void put(String key, Bitmap value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Debug.e("Cache", "put " + key + ": " + e);
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        // An entry written as text or PNG is not an object stream, so reading it here fails and
        // gives null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        // decodeFile returns null when the file is not a decodable image.
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }
}
