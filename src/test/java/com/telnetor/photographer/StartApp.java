package com.telnetor.photographer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example of the README (mvn -B test -Dtest=StartApp). It plays the host's part and no
 * more: starts the CRM server stand-in, points the app's hosts at it, grants the permissions a user
 * grants, launches the manifest's launcher activity, follows the page it opens and prints which
 * screen the app reaches; a PNG of that screen goes to target/start-screen.png. With
 * -Dstart.token=saved an earlier log-in (a token with a future expiry) is saved first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        if ("saved".equals(System.getProperty("start.token"))) {
            saveLogin("zhangsan", "123456");
        }
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity page = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        idleFor(1000);
        Intent next = nextStarted();
        if (next != null) {
            page = open(next).get();
            idleFor(1000);
        }
        View screen = page.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached screen: " + page.getClass().getSimpleName() + " (" + png + ")");
    }
}
