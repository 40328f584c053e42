/*
 * Declares an interface with methods that return a nullable Bitmap, a non-null ByteBuffer and
 * ints, one method that takes a Bitmap.Config, and clear(). A nested interface returns Bitmaps by
 * width, height and config and arrays by size, and has methods that take a Bitmap, an int[] or a
 * byte[].
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface ro {
    @Nullable
    Bitmap a();

    void b();

    int c();

    void clear();

    int d();

    void e(@NonNull Bitmap.Config config);

    void f();

    int g();

    @NonNull
    ByteBuffer getData();

    int h();

    int i();

    interface a {
        @NonNull
        Bitmap a(int width, int height, @NonNull Bitmap.Config config);

        @NonNull
        int[] b(int size);

        void c(@NonNull Bitmap bitmap);

        void d(@NonNull byte[] bytes);

        @NonNull
        byte[] e(int size);

        void f(@NonNull int[] array);
    }
}
