/*
 * Starts Home once on a 360 by 640 dp screen and draws its window into a bitmap with native
 * graphics, then writes that bitmap out as a PNG. It then walks the view tree and prints every
 * shown TextView. It asserts nothing and fails only if starting, drawing or writing throws.
 */
package com.rensanix.magnusfernandes.e_learning;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: launches Home as Android would, on the stand-ins in stubs/, saves a
 * screenshot to target/home.png and prints the texts on the screen.
 * Run with: mvn test -Dtest=StartApp [-Dfirebase.user.email=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // One second of looper time lets posted work, such as database deliveries, run before the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Signed in as " + Home.userEmail + "; screenshot: target/home.png");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // isShown skips text inside hidden views; a TextView subclass such as a button is printed
        // and not descended into.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
