package ru.bratatra.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ru.bratatra.game.desktop.DesktopLauncher;
import ru.bratatra.game.utils.GoogleServices;
import ru.bratatra.game.utils.MyGame;

/**
 * Starts the game as DesktopLauncher does, in a window of its own with its own Preferences
 * folder, and runs the test's steps one after another, each after a rendered frame.
 */
public class GameRun {

    /** A step returns true once it is done; until then it is run again after the next frame. */
    public interface Step {
        boolean run() throws Exception;
    }

    public MyGame game;
    private GoogleServices services = new DesktopLauncher();
    private Consumer<Preferences> seed = prefs -> { };
    private final List<Step> steps = new ArrayList<>();
    private Throwable error;
    private long deadline;

    public GameRun services(GoogleServices services) {
        this.services = services;
        return this;
    }

    /** Stores these values in the game's Preferences before the game is created. */
    public GameRun prefs(Consumer<Preferences> seed) {
        this.seed = seed;
        return this;
    }

    public GameRun step(Step step) {
        steps.add(step);
        return this;
    }

    public GameRun then(Action action) {
        return step(() -> {
            action.run();
            return true;
        });
    }

    public GameRun until(BooleanSupplier condition) {
        return step(condition::getAsBoolean);
    }

    public GameRun frames(int count) {
        int[] left = {count};
        return step(() -> --left[0] <= 0);
    }

    public GameRun seconds(float seconds) {
        float[] left = {seconds};
        return step(() -> (left[0] -= Gdx.graphics.getDeltaTime()) <= 0);
    }

    public void run() throws Throwable {
        Path dir = java.nio.file.Files.createTempDirectory(Path.of(System.getProperty("java.io.tmpdir")), "prefs");
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        config.setPreferencesConfig(dir.toString(), Files.FileType.Absolute);
        config.disableAudio(true);
        game = new MyGame(services);
        deadline = System.currentTimeMillis() + 120_000;
        // The X server now and then refuses a new connection just after the last app closed its
        // own; GLFW is started here, with a few tries, before the application starts it again.
        GLFW.glfwSetErrorCallback(GLFWErrorCallback.createPrint(System.err));
        for (int tries = 1; !GLFW.glfwInit(); tries++) {
            if (tries == 10) throw new AssertionError("no display");
            System.err.println("GLFW did not start, try " + tries);
            Thread.sleep(500);
        }
        new Lwjgl3Application(new ApplicationListener() {
            int next;

            @Override
            public void create() {
                Gdx.audio = (Audio) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Audio.class},
                        (proxy, method, args) -> silent(method.getReturnType()));
                Preferences prefs = Gdx.app.getPreferences("MyDataWW1");
                seed.accept(prefs);
                prefs.flush();
                guard(game::create);
            }

            @Override
            public void resize(int width, int height) {
                guard(() -> game.resize(width, height));
            }

            @Override
            public void render() {
                guard(() -> {
                    game.render();
                    if (steps.get(next).run() && ++next == steps.size()) Gdx.app.exit();
                    else if (System.currentTimeMillis() > deadline) throw new AssertionError("step " + next + " did not finish");
                });
            }

            @Override
            public void pause() {
                guard(game::pause);
            }

            @Override
            public void resume() {
                guard(game::resume);
            }

            @Override
            public void dispose() {
                guard(game::dispose);
            }
        }, config);
        if (error != null) throw error;
    }

    /**
     * Sounds and musics that play nothing; a music tells whether it was last played or stopped.
     */
    private static Object silent(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == int.class) return 0;
        if (!type.isInterface()) return null;
        boolean[] playing = {false};
        return Proxy.newProxyInstance(GameRun.class.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "play":
                    playing[0] = true;
                    break;
                case "stop":
                case "pause":
                    playing[0] = false;
                    break;
                case "isPlaying":
                    return playing[0];
            }
            return silent(method.getReturnType());
        });
    }

    public interface Action {
        void run() throws Exception;
    }

    private void guard(Action action) {
        if (error != null) return;
        try {
            action.run();
        } catch (Throwable t) {
            error = t;
            Gdx.app.exit();
        }
    }

    /** The point in the middle of an actor, in screen coordinates. */
    public static Vector2 screenPoint(Actor actor, float fractionX, float fractionY) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fractionX, actor.getHeight() * fractionY));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /** Presses and releases the actor's middle as a finger would. */
    public static void tap(Actor actor) {
        tap(actor, 0);
    }

    /** Taps with this finger; another finger (pointer 1) taps while the first one stays down. */
    public static void tap(Actor actor, int pointer) {
        Vector2 p = screenPoint(actor, 0.5f, 0.5f);
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, pointer, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, pointer, Input.Buttons.LEFT);
    }

    /** Puts a finger on the actor's middle; returns where, for release. */
    public static Vector2 press(Actor actor) {
        Vector2 p = screenPoint(actor, 0.5f, 0.5f);
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        return p;
    }

    public static void release(Vector2 p) {
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** Holds the touchpad's knob at this fraction of its radius (x right, y up); returns where, for release. */
    public static Vector2 knob(Stage stageUI, float x, float y) {
        Vector2 p = press(touchpad(stageUI));
        float radius = touchpad(stageUI).getWidth() / 2;
        Gdx.input.getInputProcessor().touchDragged((int) (p.x + x * radius), (int) (p.y - y * radius), 0);
        return p;
    }

    /** The touchpad of a screen's UI stage. */
    public static Touchpad touchpad(Stage stage) {
        for (Actor actor : stage.getActors()) if (actor instanceof Touchpad) return (Touchpad) actor;
        throw new AssertionError("no touchpad");
    }

    /** The actors of a type on a stage. */
    public static <T> List<T> actors(Stage stage, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor actor : stage.getActors()) if (type.isInstance(actor)) found.add(type.cast(actor));
        return found;
    }
}
