// STAND-IN for the device and its GL thread, for the start command and the tests only:
// Robolectric runs the activity but draws nothing and runs no GL thread, so this hands the
// backend a GL that draws nothing and makes the GL thread's calls (surface, frames) itself.
package stubs.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.pelvira.repton.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class GameHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final AndroidGraphics graphics;
    private final GL10 gl10;

    private GameHost(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) activity.getGraphics();
        this.gl10 = noDrawGl10();
    }

    /** The settings file the game reads, for writing settings before a start. */
    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("repton", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity as a fresh process would, and runs the game's create. */
    public static GameHost start() {
        resetProcessState();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        GameHost host = new GameHost(Robolectric.buildActivity(MainActivity.class).setup());
        host.graphics.setGL20(noDrawGl20());
        host.graphics.onSurfaceCreated(host.gl10, null);
        DisplayMetrics metrics = host.activity.getResources().getDisplayMetrics();
        host.graphics.onSurfaceChanged(host.gl10, metrics.widthPixels, metrics.heightPixels);
        return host;
    }

    /** Draws frames, about 16 ms apart, running what the UI thread has been posted between them. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Advances the paused main looper 16 ms on Robolectric's clock; no GL thread draws on
            // its own, so frames come only when called.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            graphics.onDrawFrame(gl10);
        }
    }

    /** Draws frames for at least the given wall time (the game reads the real clock). */
    public void framesFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            frames(1);
        }
    }

    /** A touch at screen pixels (y from the top), then the frame that sees it. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void key(int action, int keyCode) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /** Holds a key down for the given frames, then lets it go. */
    public void press(int keyCode, int frames) {
        key(KeyEvent.ACTION_DOWN, keyCode);
        frames(frames);
        key(KeyEvent.ACTION_UP, keyCode);
    }

    /** The surface takes a new size, as when the device reports one. */
    public void resize(int width, int height) {
        graphics.onSurfaceChanged(gl10, width, height);
    }

    public Screen screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** Statics of the game's classes start empty in a new process; this JVM runs many starts. */
    private static boolean started;

    /**
     * Only the instance fields of these six classes are cleared, and not on the first call; other
     * statics keep their values across starts, unlike a new process, where all of them start
     * fresh.
     */
    private static void resetProcessState() {
        if (!started) {
            started = true;
            return;
        }
        String[] singletons = {"com.pelvira.repton.settings.GameSettings", "com.pelvira.repton.screens.OptionsScreen",
                "com.pelvira.repton.screens.HelpScreen", "com.pelvira.repton.screens.LevelSelectScreen",
                "com.pelvira.repton.screens.AddOnsScreen", "com.pelvira.repton.b.PurchaseHelper"};
        try {
            for (String name : singletons) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static GL20 noDrawGl20() {
        AtomicInteger names = new AtomicInteger(1);
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            // Reports every shader compile and program link as successful whatever the source,
            // where a real GL reports the actual result.
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            if (name.equals("glGetString")) {
                // Returns the same version string for every name, where a real glGetString answers
                // vendor, renderer, version and extensions separately.
                return "OpenGL ES 2.0";
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) {
                return name.startsWith("glGen") || name.startsWith("glCreate") ? names.getAndIncrement() : 0;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == String.class) {
                return "";
            }
            return null;
        });
    }

    private static GL10 noDrawGl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glGetString")) {
                return "OpenGL ES 2.0";
            }
            return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
        });
    }
}
