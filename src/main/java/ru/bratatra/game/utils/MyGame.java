package ru.bratatra.game.utils;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ru.bratatra.game.screens.MainScreen;

/**
 * The libGDX game: it owns the batches, the font, the sounds and the atlases that every screen
 * shares, and starts on the main menu. The platform's start hands it its GoogleServices.
 */
public class MyGame extends Game {

    /**
     * Size of the world ExtendViewports in world units (720 map pixels make one unit).
     */
    public static final float CAMERA_WIDTH = 4f;
    public static final float CAMERA_HEIGHT = 2.25f;
    /**
     * A thirtieth of the camera height, for sizes in world units.
     */
    public static final float HEIGHT30 = CAMERA_HEIGHT / 30f;
    /**
     * A thirtieth of the screen height in pixels, for sizes on the UI stages.
     */
    public static float HEIGHTUI30;

    public GoogleServices googleServices;
    public SpriteBatch batch;
    public PolygonSpriteBatch polygonSpriteBatch;
    public BitmapFont font24;
    public Label.LabelStyle labelStyle;
    public boolean soundOff;
    public int levelCount = 20;
    public Sound ak47, coin, grenade_sound, hurt, enemy_sound, enemy_shot, boom, boom3, win_sound;
    public Music music, musicMainScreen;
    MySkin mySkin;

    public MyGame(GoogleServices googleServices) {
        this.googleServices = googleServices;
    }

    @Override
    public void create() {
        HEIGHTUI30 = Gdx.graphics.getHeight() / 30;
        GetTexture.load();
        mySkin = new MySkin();
        batch = new SpriteBatch();
        polygonSpriteBatch = new PolygonSpriteBatch();

        font24 = new BitmapFont();
        font24.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font24.getData().setScale(HEIGHTUI30 / 16f);
        labelStyle = new Label.LabelStyle(font24, Color.WHITE);

        ak47 = sound("ak47");
        coin = sound("coin");
        grenade_sound = sound("grenade_sound");
        hurt = sound("hurt");
        enemy_sound = sound("enemy_sound");
        enemy_shot = sound("enemy_shot");
        boom = sound("boom");
        boom3 = sound("boom3");
        win_sound = sound("win_sound");
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
        musicMainScreen = Gdx.audio.newMusic(Gdx.files.internal("sounds/musicMainScreen.wav"));

        setScreen(new MainScreen(this, mySkin));
    }

    private Sound sound(String name) {
        return Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav"));
    }

    @Override
    public void dispose() {
        super.dispose();
        for (Sound sound : new Sound[]{ak47, coin, grenade_sound, hurt, enemy_sound, enemy_shot, boom, boom3, win_sound}) {
            sound.dispose();
        }
        music.dispose();
        musicMainScreen.dispose();
        font24.dispose();
        batch.dispose();
        polygonSpriteBatch.dispose();
        mySkin.dispose();
        GetTexture.dispose();
    }
}
