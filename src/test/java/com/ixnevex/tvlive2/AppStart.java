package com.ixnevex.tvlive2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiStubServer;

/**
 * The start (build/start.sh): the stub server, then the launcher activity with the entry fragment
 * given by -Dentry (and int arguments by -Dargs=key=value,...); writes target/start.png and prints
 * the texts on screen. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStubServer server = TestApp.startServer();
        try {
            String entry = System.getProperty("entry", "");
            Bundle args = new Bundle();
            for (String pair : System.getProperty("args", "").split(",")) {
                if (pair.contains("=")) {
                    args.putInt(pair.substring(0, pair.indexOf('=')), Integer.parseInt(pair.substring(pair.indexOf('=') + 1)));
                }
            }
            View root = TestApp.launch(entry.isEmpty() ? null : entry, args).get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
            for (String text : TestApp.texts(root)) {
                System.out.println("text: " + text);
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
