/*
 * Runs one playable level from start to finish. The constructor loads the level's TMX map, turns
 * its object layers into Box2D bodies and stage actors, and builds the on-screen controls. Each
 * frame, render steps physics at a fixed rate, syncs actors to their bodies, moves the camera, and
 * draws the parallax, tile map, world and UI in that order. Touchpad deltas and button listeners
 * drive updateHero and the pooled projectile factories, while beginContact dispatches on fixture
 * category bits to apply damage, pickups, explosions and level completion. The shared flags
 * gameOver, paused and levelComplited freeze the simulation and gate most input, and the bomb, box
 * and coin counts are read from and written back to Preferences.
 */
package ru.bratatra.game.screens;

import static ru.bratatra.game.utils.MyGame.CAMERA_HEIGHT;
import static ru.bratatra.game.utils.MyGame.CAMERA_WIDTH;
import static ru.bratatra.game.utils.MyGame.HEIGHTUI30;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ru.bratatra.game.actors.Bomb;
import ru.bratatra.game.actors.Boom;
import ru.bratatra.game.actors.Boom2;
import ru.bratatra.game.actors.Boom3;
import ru.bratatra.game.actors.Box;
import ru.bratatra.game.actors.Bullet;
import ru.bratatra.game.actors.BulletHero;
import ru.bratatra.game.actors.BulletTank;
import ru.bratatra.game.actors.Coin;
import ru.bratatra.game.actors.Enemy;
import ru.bratatra.game.actors.EnemyBoss;
import ru.bratatra.game.actors.Ez;
import ru.bratatra.game.actors.Grenade;
import ru.bratatra.game.actors.Hero;
import ru.bratatra.game.actors.Icon;
import ru.bratatra.game.actors.Mine;
import ru.bratatra.game.actors.MyButton;
import ru.bratatra.game.actors.MyRectangle;
import ru.bratatra.game.actors.ParallaxBackground;
import ru.bratatra.game.actors.PlaneEnemy;
import ru.bratatra.game.actors.PlaneHero;
import ru.bratatra.game.actors.Portal;
import ru.bratatra.game.actors.Stars;
import ru.bratatra.game.actors.Tank;
import ru.bratatra.game.enums.State;
import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.pool.BombPool;
import ru.bratatra.game.pool.BulletPool;
import ru.bratatra.game.pool.BulletPoolHero;
import ru.bratatra.game.pool.BulletTankPool;
import ru.bratatra.game.pool.GrenadePool;
import ru.bratatra.game.utils.BlinkAction;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.MySkin;
import ru.bratatra.game.utils.UserData;

public class GameScreen implements Screen, ContactListener {
    /**
     * Fixed physics step of one sixtieth of a second. stepWorld uses up accumulated frame time in
     * slices of this size, so simulation speed does not follow the frame rate.
     */
    static final float STEP_TIME = 1f / 60f;
    // все объекты
    public Hero hero;
    /**
     * Assigned only by createPlaneHero. The bomb and box buttons read its bombing flag, so the
     * level map must hold a plane_hero_obj object before those buttons can be pressed.
     */
    PlaneHero planeHero;
    // пулы
    public final Array<Bullet> activeBullets = new Array<>();
    public final BulletPool bulletPool = new BulletPool(this);

    public final Array<BulletTank> activeTankBullets = new Array<>();
    public final BulletTankPool bulletTankPool = new BulletTankPool(this);

    public final Array<Grenade> activeGrenades = new Array<>();
    public final GrenadePool grenadePool = new GrenadePool(this);

    public final Array<Bomb> activeBombs = new Array<>();
    public final BombPool bombPool = new BombPool(this);
    public final Array<BulletHero> activeBulletsHero = new Array<>();
    public final BulletPoolHero bulletPoolHero = new BulletPoolHero(this);

    /**
     * Starts at 5 every time this screen is built. Unlike bombs, boxes and coins, this class
     * neither reads it from Preferences nor saves it. The grenade button decrements it and
     * refreshes labelGrenade.
     */
    public int grenade = 5;
    public int bombs;
    public int boxes;
    public int coins;
    /**
     * Chosen hero index, read from the preference key hero. createHero maps 0 to 3 onto skeleton
     * skin names and leaves the default skin for any other value.
     */
    public int num_hero;
    int level;
    /**
     * While any of these three flags is true, render skips stepWorld, the update methods and
     * stage.act, but stageUI keeps acting so the overlay panels stay responsive. Most button
     * listeners also refuse touches while one is set.
     */
    boolean gameOver = false;
    boolean paused = false;
    boolean levelComplited = false;
    /**
     * Latest touchpad knob percentages, each in the range -1 to 1. The touchpad ChangeListener
     * writes them and updateHero reads them every frame to choose the hero state.
     */
    float deltaX = 0;
    float deltaY = 0;
    public int switchEnemy = 0;
    public float speedEnemy = -0.3f;
    FPSLogger fps = new FPSLogger();
    /**
     * Frame time not yet consumed by stepWorld, carried over to the next frame. After each
     * stepWorld call it is below STEP_TIME.
     */
    float accumulator = 0;
    public MyGame myGame;
    MySkin mySkin;
    // сцены
    public Stage stage;
    public Stage stageUI;
    public Stage stageParallax;

    InputMultiplexer multiplexer;
    ParallaxBackground parallaxBackground1, parallaxBackground2, parallaxBackground3;
    ExtendViewport extendViewport;
    // очки и сохранения
    Preferences prefs = Gdx.app.getPreferences("MyDataWW1");
    // тайл-мап и карта
    private TmxMapLoader maploader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer renderer;
    /**
     * Map size in world units, truncated to int. updateHero uses it to clamp the hero's right edge
     * and updateBodies uses it to clamp the camera.
     */
    int mapWidth, mapHeight;
    // штуки связанные с физикой
    public World world;
    Box2DDebugRenderer debug2Drenderer;
    // кнопки и надписи
    MyButton buttonPause, buttonBomb, buttonBox, buttonSound, buttonTarget,
            buttonGrenade, buttonReplay, buttonContinue, buttonExit, buttonJump;
    // рект, тачпад
    private Touchpad touchpad;
    private Touchpad.TouchpadStyle touchpadStyle;
    /**
     * Backdrop of whichever overlay panel is currently shown. Every panel builder removes the
     * previous one before creating its own, so only one backdrop is ever on stageUI.
     */
    MyRectangle darkRect;
    // лейблы
    public Label labelBombs, labelBoxes, labelCoins, labelGrenade;
    Label labelReplay, labelContinue, labelExit, labelGameOver;
    // сохранение позиции кнопок
    float buttonTargetPosX, buttonTargetPosY, buttonTargetWH,
            buttonGrenadePosX, buttonGrenadePosY, buttonGrenadeWH,
            buttonJumpPosX, buttonJumpPosY, buttonJumpWH,
            touchpadPosX, touchpadPosY, touchpadWH;
    /**
     * Built from the second object in the portal_obj layer. It stays null when that layer has
     * fewer than two objects.
     */
    public Portal portalFinish;
    Icon grenadeIcon;
    public Coin coinIcon;
    /**
     * The order of steps here matters. The map must be loaded before any layer is read, and the
     * world must exist before the create methods add bodies to it. The hero field is still null
     * while the enemies and planes are built. createButtonsAndLabels and createTouchpad must run
     * before setButtonsPosition, which moves and resizes the controls they create.
     */
    public GameScreen(MyGame myGame, MySkin mySkin, int level) {
        this.myGame = myGame;
        this.mySkin = mySkin;
        this.level = level;
        // Music starts only if sound is enabled. The sound button toggles it later and stores the
        // choice.
        if (!myGame.soundOff) {
            myGame.music.setLooping(true);
            myGame.music.play();
        }
        // Defaults apply when nothing has been saved yet: 3 bombs, 3 boxes, 0 coins and hero 0.
        bombs = prefs.getInteger("bombs", 3);
        boxes = prefs.getInteger("boxes", 3);
        coins = prefs.getInteger("coins", 0);
        num_hero = prefs.getInteger("hero", 0);

        // viewport, stages
        extendViewport = new ExtendViewport(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        stage = new Stage(extendViewport, myGame.polygonSpriteBatch);
        stageUI = new Stage(new ScreenViewport(), myGame.batch);
        stageParallax = new Stage(extendViewport, myGame.batch);
        // реакция на клави или касания
        multiplexer = new InputMultiplexer();
        // stageUI is added first, so a touch that a UI control handles never reaches the world
        // stage. The world stage's own listener then claims any touch that gets through.
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
        // задний фон, параллакс
        parallaxBackground1 = new ParallaxBackground();
        parallaxBackground1.setSize(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        stageParallax.addActor(parallaxBackground1);
        parallaxBackground2 = new ParallaxBackground();
        parallaxBackground2.setSize(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        parallaxBackground2.setPosition(MyGame.CAMERA_WIDTH, 0);
        stageParallax.addActor(parallaxBackground2);
        parallaxBackground3 = new ParallaxBackground();
        parallaxBackground3.setSize(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        parallaxBackground3.setPosition(MyGame.CAMERA_WIDTH * 2, 0);
        stageParallax.addActor(parallaxBackground3);
        //switchanie parallaxa
        if (level > 0 && level < 6) {
            parallaxBackground1.switchParallax(0);
            parallaxBackground2.switchParallax(0);
            parallaxBackground3.switchParallax(0);
        } else if (level > 5 && level < 11) {
            parallaxBackground1.switchParallax(1);
            parallaxBackground2.switchParallax(1);
            parallaxBackground3.switchParallax(1);
        } else if (level > 10 && level < 16) {
            parallaxBackground1.switchParallax(2);
            parallaxBackground2.switchParallax(2);
            parallaxBackground3.switchParallax(2);
        } else if (level > 15 && level < 21) {
            parallaxBackground1.switchParallax(3);
            parallaxBackground2.switchParallax(3);
            parallaxBackground3.switchParallax(3);
        } else {
            parallaxBackground1.switchParallax(0);
            parallaxBackground2.switchParallax(0);
            parallaxBackground3.switchParallax(0);
        }
        // карта и тайл-мап
        maploader = new TmxMapLoader();
        // The file path is built from the level number, so level 3 loads tilesets/lv3.tmx. That
        // file must exist for every level that can be started.
        map = maploader.load("tilesets/lv" + level + ".tmx");
        // A unit scale of 1/720 makes one world unit equal 720 map pixels. This matches the
        // division by 720 used when bodies are built from map objects.
        renderer = new OrthogonalTiledMapRenderer(map, 1 / 720f);
        // механика и мир
        MapProperties properties = map.getProperties();
        int tilewidth, tileheight, Width, Height;
        Width = properties.get("width", Integer.class);
        Height = properties.get("height", Integer.class);
        tilewidth = properties.get("tilewidth", Integer.class);
        tileheight = properties.get("tileheight", Integer.class);
        // Pixel size divided by 720 and truncated. For example, 100 tiles of 72 px give 7200 / 720
        // = 10 units, and 50 tiles of 100 px give 5000 / 720 = 6.94, stored as 6.
        mapWidth = (int) ((Width * tilewidth) / 720f);
        mapHeight = (int) ((Height * tileheight) / 720f);
        // Gravity is -10 on the y axis and sleeping bodies are allowed. Registering this class as
        // the contact listener makes beginContact and preSolve run inside every world.step call.
        world = new World(new Vector2(0, -10), true);
        world.setContactListener(this);
        debug2Drenderer = new Box2DDebugRenderer();
        addStageListener();
        // создание карты уровня
        createGround();
        createPlatform();
        createEz();
        createMine();
        createStop();
        createPortal();
        createTankStand();
        createTankRun();
        createPlaneEnemy();
        createPlaneHero();
        createEnemyShooter(0.3f, 0.5f);
        createEnemyGrenader(0.3f, 0.5f);
        createEnemyBoss(0.9f, 1.5f);
        createHero(0.2f, 0.5f, 0.5f, 1.5f);
        // создание создание и положения кнопок
        createButtonsAndLabels();
        createTouchpad();
        setButtonsPosition();
    }

    /**
     * Only the first two objects in portal_obj are used. The first becomes a start portal with its
     * lock and number attachments hidden. The second becomes portalFinish with only its number
     * hidden. Any further objects are skipped, and beginContact completes the level only through a
     * portal whose isLocked is false.
     */
    public void createPortal() {
        MapLayer portal_obj = map.getLayers().get("portal_obj");
        int i = 1;
        for (MapObject mapObject : portal_obj.getObjects()) {
            if (i == 1) {
                Portal portal = new Portal(this, mapObject);
                stage.addActor(portal);
                portal.skeleton.setAttachment("lock", null);
                portal.skeleton.setAttachment("number", null);
            } else if (i == 2) {
                portalFinish = new Portal(this, mapObject);
                stage.addActor(portalFinish);
                portalFinish.skeleton.setAttachment("number", null);
            }
            i++;
        }
    }

    /**
     * Moves saved progress forward only when this level is the highest one unlocked and not the
     * last. For example, with levelCount 20 and a saved level of 4, finishing level 4 stores 5,
     * while finishing level 2 or level 20 leaves it unchanged. The method then saves the
     * inventory, tears down any earlier overlay and shows the completion panel.
     */
    public void levelComplited() {
        if (level < myGame.levelCount) {
            if (level == prefs.getInteger("level", 1)) {
                level++;
                prefs.putInteger("level", level);
                prefs.flush();
            }
        }
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        Action showInter = new Action() {
            @Override
            public boolean act(float delta) {
                myGame.googleServices.showInterstitialAd();
                return true;
            }
        };
        if (!myGame.soundOff) {
            myGame.win_sound.play();
        }
        // Any actors left from a pause or game-over panel are removed first. Calling remove on an
        // actor that has no parent just returns false, so the null checks are the only guard
        // needed.
        if (buttonContinue != null) {
            buttonContinue.remove();
        }
        if (buttonReplay != null) {
            buttonReplay.remove();
        }
        if (labelGameOver != null) {
            labelGameOver.remove();
        }
        if (labelReplay != null) {
            labelReplay.remove();
        }
        if (labelContinue != null) {
            labelContinue.remove();
        }
        if (buttonExit != null) {
            buttonExit.remove();
        }
        if (labelExit != null) {
            labelExit.remove();
        }
        if (darkRect != null) {
            darkRect.remove();
        }
        // Setting this flag stops render's simulation branch from the next frame and makes most
        // buttons reject touches. The continue button below is the only way out.
        levelComplited = true;
        darkRect = new MyRectangle(0, 0, stageUI.getWidth(), stageUI.getHeight(), Color.BLACK);
        darkRect.setSize(stageUI.getWidth(), stageUI.getHeight());
        darkRect.setPosition(0, 0);
        // The backdrop fades to 90% opacity over the game view. stageUI keeps drawing it because
        // render always acts and draws that stage.
        darkRect.addAction(Actions.alpha(0.9f));
        stageUI.addActor(darkRect);
        // сохранение данных
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        // Disabling the touchpad stops further knob changes. deltaX and deltaY keep their last
        // values, but nothing reads them while the simulation is frozen.
        touchpad.setTouchable(Touchable.disabled);
        // кнопка
        buttonContinue = new MyButton();
        buttonContinue.button_play();
        buttonContinue.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        buttonContinue.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 2.5f, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        // Stops the music and switches to MapScreen. level has already been raised if progress
        // moved forward, so the printed number can be the next level.
        buttonContinue.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.music.stop();
                }
                System.out.println("level " + level);
                myGame.setScreen(new MapScreen(myGame, mySkin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonContinue);
        // надписи
        labelGameOver = new Label(" level complited!", myGame.labelStyle);
        labelGameOver.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        labelGameOver.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 2.5f,
                buttonContinue.getY() + buttonContinue.getHeight() + HEIGHTUI30 * 1);
        labelGameOver.setAlignment(Align.center);
        labelGameOver.setTouchable(Touchable.disabled);
        stageUI.addActor(labelGameOver);

        Stars stars = new Stars();
        stars.setSize(HEIGHTUI30 * 10, HEIGHTUI30 * 10);
        stars.setPosition(stageUI.getWidth() / 2 - stars.getWidth() / 2,
                labelGameOver.getY() + labelGameOver.getHeight() / 2);
        stageUI.addActor(stars);
        stars.setOrigin(Align.center);

        // The stars pulse forever between 1.05 and 0.95 scale, one second each way. Setting the
        // origin to the centre makes the pulse grow and shrink about the middle rather than the
        // corner.
        ScaleToAction action = Actions.scaleTo(1.05f, 1.05f, 1);
        ScaleToAction action2 = Actions.scaleTo(0.95f, 0.95f, 1);
        stars.addAction(Actions.forever(Actions.sequence(action, action2)));


        labelContinue = new Label("continue", myGame.labelStyle);
        labelContinue.setSize(buttonContinue.getWidth(), buttonContinue.getHeight());
        // The caption sits one button height below its button, the same pattern used for every
        // button caption on these panels.
        labelContinue.setPosition(buttonContinue.getX(), buttonContinue.getY() - buttonContinue.getHeight());
        labelContinue.setAlignment(Align.center);
        labelContinue.setTouchable(Touchable.disabled);
        stageUI.addActor(labelContinue);
    }

    /**
     * Builds the pause panel. The inventory is saved first, so the counts are already stored if
     * the player leaves through home or replay. Only the continue button clears paused and removes
     * the panel; home and replay leave this screen entirely.
     */
    public void gamePaused() {
        if (buttonContinue != null) {
            buttonContinue.remove();
        }
        if (buttonReplay != null) {
            buttonReplay.remove();
        }
        if (labelGameOver != null) {
            labelGameOver.remove();
        }
        if (labelReplay != null) {
            labelReplay.remove();
        }
        if (labelContinue != null) {
            labelContinue.remove();
        }
        if (buttonExit != null) {
            buttonExit.remove();
        }
        if (labelExit != null) {
            labelExit.remove();
        }
        if (darkRect != null) {
            darkRect.remove();
        }
        paused = true;
        darkRect = new MyRectangle(0, 0, stageUI.getWidth(), stageUI.getHeight(), Color.BLACK);
        darkRect.setSize(stageUI.getWidth(), stageUI.getHeight());
        darkRect.setPosition(0, 0);
        darkRect.addAction(Actions.alpha(0.9f));
        stageUI.addActor(darkRect);
        // сохранение данных
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        touchpad.setTouchable(Touchable.disabled);
        // кнопка домой
        buttonExit = new MyButton();
        buttonExit.button_home();
        buttonExit.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        // All three buttons are 5h wide, where h is HEIGHTUI30. They sit at centre - 9.5h, centre
        // - 2.5h and centre + 4.5h, leaving a 2h gap between neighbours, with replay exactly
        // centred.
        buttonExit.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 9.5f, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        buttonExit.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.music.stop();
                }
                myGame.setScreen(new MainScreen(myGame, mySkin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonExit);
        // кнопка рестарт
        buttonReplay = new MyButton();
        buttonReplay.button_replay();
        buttonReplay.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        buttonReplay.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 2.5f, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        buttonReplay.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.music.stop();
                }
                // Replay restarts the same level number through GdxSplashScreenGame instead of
                // resetting this screen in place.
                new GdxSplashScreenGame(myGame, mySkin, level).downloadGameSceen();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonReplay);
        // кнопка продолжить
        buttonContinue = new MyButton();
        buttonContinue.button_play();
        buttonContinue.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        buttonContinue.setPosition(stageUI.getWidth() / 2 + HEIGHTUI30 * 4.5f, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        buttonContinue.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Resumes play by clearing paused and re-enabling the touchpad. It removes every
                // overlay actor, including this button, so the next pause builds a fresh panel.
                paused = false;
                touchpad.setTouchable(Touchable.enabled);
                if (buttonContinue != null) {
                    buttonContinue.remove();
                }
                if (buttonReplay != null) {
                    buttonReplay.remove();
                }
                if (labelGameOver != null) {
                    labelGameOver.remove();
                }
                if (labelReplay != null) {
                    labelReplay.remove();
                }
                if (labelContinue != null) {
                    labelContinue.remove();
                }
                if (buttonExit != null) {
                    buttonExit.remove();
                }
                if (labelExit != null) {
                    labelExit.remove();
                }
                if (darkRect != null) {
                    darkRect.remove();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonContinue);
        // надписи
        labelGameOver = new Label("paused", myGame.labelStyle);
        labelGameOver.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 1);
        // The title sits one h above the top of the replay button, which is the centred button.
        labelGameOver.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 2.5f,
                buttonReplay.getY() + buttonReplay.getHeight() + HEIGHTUI30 * 1);
        labelGameOver.setAlignment(Align.center);
        labelGameOver.setTouchable(Touchable.disabled);
        stageUI.addActor(labelGameOver);

        labelExit = new Label("home", myGame.labelStyle);
        labelExit.setSize(buttonExit.getWidth(), buttonExit.getHeight());
        labelExit.setPosition(buttonExit.getX(), buttonExit.getY() - buttonExit.getHeight());
        labelExit.setAlignment(Align.center);
        labelExit.setTouchable(Touchable.disabled);
        stageUI.addActor(labelExit);

        labelReplay = new Label("replay", myGame.labelStyle);
        labelReplay.setSize(buttonReplay.getWidth(), buttonReplay.getHeight());
        labelReplay.setPosition(buttonReplay.getX(), buttonReplay.getY() - buttonReplay.getHeight());
        labelReplay.setAlignment(Align.center);
        labelReplay.setTouchable(Touchable.disabled);
        stageUI.addActor(labelReplay);

        labelContinue = new Label("continue", myGame.labelStyle);
        labelContinue.setSize(buttonReplay.getWidth(), buttonReplay.getHeight());
        labelContinue.setPosition(buttonContinue.getX(), buttonContinue.getY() - buttonReplay.getHeight());
        labelContinue.setAlignment(Align.center);
        labelContinue.setTouchable(Touchable.disabled);
        stageUI.addActor(labelContinue);
    }

    /**
     * геймовер
     */
    public void gameOver() {
        // gameOver is set before the panel is built, so render stops stepping the world from the
        // next frame. It also blocks the pause and fire buttons right away.
        gameOver = true;
        if (buttonContinue != null) {
            buttonContinue.remove();
        }
        if (buttonReplay != null) {
            buttonReplay.remove();
        }
        if (labelGameOver != null) {
            labelGameOver.remove();
        }
        if (labelReplay != null) {
            labelReplay.remove();
        }
        if (labelContinue != null) {
            labelContinue.remove();
        }
        if (buttonExit != null) {
            buttonExit.remove();
        }
        if (labelExit != null) {
            labelExit.remove();
        }
        if (darkRect != null) {
            darkRect.remove();
        }
        darkRect = new MyRectangle(0, 0, stageUI.getWidth(), stageUI.getHeight(), Color.BLACK);
        darkRect.setSize(stageUI.getWidth(), stageUI.getHeight());
        darkRect.setPosition(0, 0);
        darkRect.addAction(Actions.alpha(0.9f));
        stageUI.addActor(darkRect);
        // The delayed sequence is attached to darkRect, so it runs only while the backdrop is on
        // stageUI. After 1 second it asks the game's ad service for an interstitial.
        Action showInter = new Action() {
            @Override
            public boolean act(float delta) {
                myGame.googleServices.showInterstitialAd();
                return true;
            }
        };
        SequenceAction sequenceAction = Actions.sequence(Actions.delay(1.0f), showInter);
        darkRect.addAction(sequenceAction);
        // сохранение данных
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        touchpad.setTouchable(Touchable.disabled);
        // кнопка домой
        buttonExit = new MyButton();
        buttonExit.button_home();
        buttonExit.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        // Home and replay are each 5h wide, at centre - 6h and centre + 1h, which leaves a 2h gap
        // between them around the centre.
        buttonExit.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 6, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        buttonExit.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.music.stop();
                }
                myGame.setScreen(new MainScreen(myGame, mySkin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonExit);
        // кнопка рестарт
        buttonReplay = new MyButton();
        buttonReplay.button_replay();
        buttonReplay.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        buttonReplay.setPosition(stageUI.getWidth() / 2 + HEIGHTUI30 * 1, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        buttonReplay.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.music.stop();
                }
                new GdxSplashScreenGame(myGame, mySkin, level).downloadGameSceen();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonReplay);
        // кнопка рекламы за вознаграждение
        buttonContinue = new MyButton();
        // The rewarded-video look is applied only if a video is already loaded when the panel is
        // built. The touch handler checks again before showing it, because loading can change in
        // between.
        if (myGame.googleServices.hasVideoLoaded()) {
            buttonContinue.button_reklama();
        }
        buttonContinue.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 5);
        // It sits 2h right of replay, which ends at centre + 6h, so the two do not overlap.
        buttonContinue.setPosition(stageUI.getWidth() / 2 + HEIGHTUI30 * 8, stageUI.getHeight() / 2 - HEIGHTUI30 * 5);
        buttonContinue.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.music.stop();
                }
                if (myGame.googleServices.hasVideoLoaded()) {
                    myGame.googleServices.showRewardedVideoAd();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonContinue);
        // надписи
        labelGameOver = new Label("game over", myGame.labelStyle);
        labelGameOver.setSize(HEIGHTUI30 * 5, HEIGHTUI30 * 1);
        labelGameOver.setPosition(stageUI.getWidth() / 2 - HEIGHTUI30 * 2.5f,
                buttonReplay.getY() + buttonReplay.getHeight() + HEIGHTUI30 * 1);
        labelGameOver.setAlignment(Align.center);
        labelGameOver.setTouchable(Touchable.disabled);
        stageUI.addActor(labelGameOver);

        labelExit = new Label("home", myGame.labelStyle);
        labelExit.setSize(buttonExit.getWidth(), buttonExit.getHeight());
        labelExit.setPosition(buttonExit.getX(), buttonExit.getY() - buttonExit.getHeight());
        labelExit.setAlignment(Align.center);
        labelExit.setTouchable(Touchable.disabled);
        stageUI.addActor(labelExit);

        labelReplay = new Label("replay", myGame.labelStyle);
        labelReplay.setSize(buttonReplay.getWidth(), buttonReplay.getHeight());
        labelReplay.setPosition(buttonReplay.getX(), buttonReplay.getY() - buttonReplay.getHeight());
        labelReplay.setAlignment(Align.center);
        labelReplay.setTouchable(Touchable.disabled);
        stageUI.addActor(labelReplay);

        labelContinue = new Label("continue", myGame.labelStyle);
        labelContinue.setSize(buttonReplay.getWidth(), buttonReplay.getHeight());
        labelContinue.setPosition(buttonContinue.getX(), buttonContinue.getY() - buttonReplay.getHeight());
        labelContinue.setAlignment(Align.center);
        labelContinue.setTouchable(Touchable.disabled);
        stageUI.addActor(labelContinue);
    }

    /**
     * Fires one hero bullet from the world position of shotFromBone toward shotToBone, using the
     * bulletHeroSpeed and timeBulletAlive tunables. The values 128 and 64 passed in are the
     * categories that beginContact pairs as a hero bullet hitting an enemy.
     */
    public void createAndMoveBullet() {
        if (!myGame.soundOff) {
            myGame.ak47.play();
        }
        // Taken from bulletPoolHero here and handed back by updateBulletsHero once a contact
        // clears its alive flag.
        BulletHero bulletHero = bulletPoolHero.obtain();
        bulletHero.switchBullet(0);
        // смена флипа
        if (hero.skeleton.getFlipX()) {
            bulletHero.sprite.setFlip(true, false);
        }
        bulletHero.fire(
                hero.shotFromBone.getWorldX(), hero.shotFromBone.getWorldY(),
                hero.shotToBone.getWorldX(), hero.shotToBone.getWorldY(),
                bulletHeroSpeed,
                (short) 128, (short) 64, timeBulletAlive);
        activeBulletsHero.add(bulletHero);
    }

    /**
     * Throws a grenade from the hero's centre. Its speed depends on the current state: (2.5, 2.5)
     * by default, (2.5, 3.5) while running diagonally up, and (1, 4.5) when aiming straight up.
     * The x value is negated when facing left, so a left-facing hero in UP throws at (-1, 4.5).
     */
    public void createAndMoveGrenade() {
        if (!myGame.soundOff) {
            myGame.grenade_sound.play();
        }
        Grenade grenade = grenadePool.obtain();
        float VelX = 2.5f;
        float VelY = 2.5f;

        if (hero.currentState == State.RUNNING_RIGHT_AND_UP) {
            VelX = 2.5f;
            VelY = 3.5f;
        } else if (hero.currentState == State.RUNNING_LEFT_AND_UP) {
            VelX = 2.5f;
            VelY = 3.5f;
        } else if (hero.currentState == State.UP) {
            VelX = 1f;
            VelY = 4.5f;
        }
        if (hero.skeleton.getFlipX()) {
            VelX = -VelX;
        }
        grenade.fire(hero.getX() + hero.getWidth() / 2,
                hero.getY() + hero.getHeight() / 2,
                VelX, VelY);
        grenade.boom(UserDataType.HERO);
        // The grenade is tracked so updateGrenade can return it to grenadePool once its alive flag
        // is cleared.
        activeGrenades.add(grenade);
    }

    public void createButtonsAndLabels() {
        // кнопка стрелять
        buttonTarget = new MyButton();
        buttonTarget.button_target();
        buttonTarget.setSize(HEIGHTUI30 * 8, HEIGHTUI30 * 8);
        buttonTarget.setPosition(stageUI.getWidth() - HEIGHTUI30 * 9,
                HEIGHTUI30);
        buttonTarget.addAction(Actions.alpha(0.5f));
        // Holding the fire button runs a forever action on the button. It fires
        // bulletHeroRepeatTimes shots shootDelay apart, clears animation track 1, waits
        // bulletHeroRepeatTimesDelay, then repeats. For example, 3 shots, a 0.1 s delay and a 0.5
        // s pause give bursts of three shots 0.1 s apart with 0.5 s rests.
        buttonTarget.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing every action on the button ends the repeating burst. Clearing track 1
                // then drops any shoot animation still playing.
                buttonTarget.clearActions();
                buttonTarget.addAction(Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(0.5f)));
                hero.state.clearTrack(1);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false while a panel is up means scene2d will not send a touchUp for
                // this press, so no burst is ever started from an overlay state.
                if (gameOver || paused || levelComplited) {
                    return false;
                }
                buttonTarget.addAction(Actions.parallel(Actions.color(Color.RED), Actions.alpha(0.5f)));
                Action action = new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Checked on every shot, so a hero who dies mid-burst, or a pause, stops
                        // firing even though the action keeps running until the button is released.
                        if (!hero.isAlreadyDead && !paused) {
                            hero.state.setAnimation(1, "shoot", true);
                            createAndMoveBullet();
                        }
                        return true;
                    }
                };
                Action action2 = new Action() {
                    @Override
                    public boolean act(float delta) {
                        hero.state.setEmptyAnimation(1, 0);
                        return true;
                    }
                };
                // The tunables are read when this action is built, so changing them takes effect
                // on the next press, not during a burst already running.
                RepeatAction action1 = Actions.forever(Actions.sequence(
                        Actions.repeat(bulletHeroRepeatTimes, Actions.sequence(
                                action, Actions.delay(shootDelay))), action2,
                        Actions.delay(bulletHeroRepeatTimesDelay)));
                buttonTarget.addAction(action1);
                return true;
            }
        });
        stageUI.addActor(buttonTarget);
        // кнопка граната
        buttonGrenade = new MyButton();
        buttonGrenade.button_grenade();
        buttonGrenade.setSize(HEIGHTUI30 * 6, HEIGHTUI30 * 6);
        buttonGrenade.setPosition(stageUI.getWidth() - HEIGHTUI30 * 16,
                HEIGHTUI30);
        buttonGrenade.addAction(Actions.alpha(0.5f));
        buttonGrenade.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonGrenade.addAction(Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(0.5f)));
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (gameOver || paused || levelComplited) {
                    return false;
                }
                buttonGrenade.addAction(Actions.parallel(Actions.color(Color.RED), Actions.alpha(0.5f)));
                // Pressing at zero grenades still tints the button red but throws nothing.
                if (grenade > 0) {
                    grenade--;
                    labelGrenade.setText(grenade + " ");
                    //создание атаки
                    createAndMoveGrenade();
                }
                return true;
            }
        });
        stageUI.addActor(buttonGrenade);
        // кнопка прыжок
        buttonJump = new MyButton();
        buttonJump.button_jump();
        buttonJump.setSize(HEIGHTUI30 * 6, HEIGHTUI30 * 6);
        buttonJump.setPosition(stageUI.getWidth() - HEIGHTUI30 * 8,
                HEIGHTUI30 * 10);
        buttonJump.addAction(Actions.alpha(0.5f));
        buttonJump.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonJump.addAction(Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(0.5f)));
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only a dead hero or the pause flag blocks a jump here; the other overlay flags
                // are not checked.
                if (hero.isAlreadyDead || paused) {
                    return false;
                }
                buttonJump.addAction(Actions.parallel(Actions.color(Color.RED), Actions.alpha(0.5f)));
                // The upward impulse of (0, 5) applies only when the hero is not in the JUMPING
                // state. updateHero switches to JUMPING as soon as vertical speed truncates to a
                // non-zero int, which prevents a second impulse mid-air.
                if (hero.currentState != State.JUMPING) {
                    if (!myGame.soundOff) {
                        myGame.grenade_sound.play();
                    }
                    hero.body.applyLinearImpulse(new Vector2(0, 5), hero.body.getWorldCenter(), true);
                }
                return true;
            }
        });
        stageUI.addActor(buttonJump);

        // кнопка бомба
        buttonBomb = new MyButton();
        buttonBomb.button_bomb();
        buttonBomb.setSize(HEIGHTUI30 * 3, HEIGHTUI30 * 3);
        buttonBomb.setPosition(HEIGHTUI30 * 13, stageUI.getHeight() - HEIGHTUI30 * 4);
        buttonBomb.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Also refused while the plane is still on a run or no bombs are left. The real
                // cooldown is planeHero.bombing, which updatePlaneHero clears once the plane
                // leaves the top of the screen.
                if (gameOver || paused || levelComplited
                        || planeHero.bombing || bombs <= 0) {
                    return false;
                }
                // The 4 second red tint is only visual feedback. The bombing flag is what actually
                // blocks another drop.
                buttonBomb.addAction(Actions.sequence(
                        Actions.parallel(Actions.color(Color.RED), Actions.alpha(0.5f)),
                        Actions.delay(4f),
                        Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f))));
                bombs--;
                labelBombs.setText(bombs + " ");
                planeHero.bombing();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonBomb);
        // кнопка коробка
        buttonBox = new MyButton();
        buttonBox.button_box();
        buttonBox.setSize(HEIGHTUI30 * 3, HEIGHTUI30 * 3);
        buttonBox.setPosition(HEIGHTUI30 * 9, stageUI.getHeight() - HEIGHTUI30 * 4);
        buttonBox.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Boxes share the plane, and therefore the bombing gate, with bombs, so only one
                // drop run can be active at a time.
                if (gameOver || paused || levelComplited
                        || planeHero.bombing || boxes <= 0) {
                    return false;
                }
                buttonBox.addAction(Actions.sequence(
                        Actions.parallel(Actions.color(Color.RED), Actions.alpha(0.5f)),
                        Actions.delay(4f),
                        Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f))));
                boxes--;
                labelBoxes.setText(boxes + " ");
                planeHero.box();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonBox);
        // кнопка паузы
        buttonPause = new MyButton();
        buttonPause.button_pause();
        buttonPause.setSize(HEIGHTUI30 * 3, HEIGHTUI30 * 3);
        buttonPause.setPosition(HEIGHTUI30 * 1, stageUI.getHeight() - HEIGHTUI30 * 4);
        buttonPause.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pause is ignored while any panel is already up, so at most one pause panel is
                // built from this button.
                if (gameOver || paused || levelComplited) {
                    return false;
                }
                gamePaused();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonPause);
        // кнопка звука
        buttonSound = new MyButton();
        if (!myGame.soundOff) {
            buttonSound.button_sound_on();
        } else {
            buttonSound.button_sound_off();
        }
        buttonSound.setSize(HEIGHTUI30 * 3, HEIGHTUI30 * 3);
        buttonSound.setPosition(HEIGHTUI30 * 5, stageUI.getHeight() - HEIGHTUI30 * 4);
        buttonSound.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Flips myGame.soundOff, starts or stops the music to match, and saves the choice
                // under soundOff so later screens start with the same setting.
                if (!myGame.soundOff) {
                    buttonSound.button_sound_off();
                    myGame.soundOff = true;
                    myGame.music.stop();

                } else {
                    buttonSound.button_sound_on();
                    myGame.soundOff = false;
                    myGame.music.play();
                }
                prefs.putBoolean("soundOff", myGame.soundOff);
                prefs.flush();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonSound);
        // иконка лейбла количество гранат
        grenadeIcon = new Icon();
        grenadeIcon.grenadeIcon();
        grenadeIcon.setSize(HEIGHTUI30 * 3, HEIGHTUI30 * 3);
        grenadeIcon.setPosition(stageUI.getWidth() - HEIGHTUI30 * 4,
                stageUI.getHeight() - HEIGHTUI30 * 8);
        stageUI.addActor(grenadeIcon);
        // иконка количество монет
        coinIcon = new Coin();
        coinIcon.setSize(HEIGHTUI30 * 3, HEIGHTUI30 * 3);
        coinIcon.setPosition(stageUI.getWidth() - HEIGHTUI30 * 4,
                stageUI.getHeight() - HEIGHTUI30 * 4);
        stageUI.addActor(coinIcon);
        coinIcon.setOrigin(Align.center);

        // количество бомб
        labelBombs = new Label(bombs + "", myGame.labelStyle);
        labelBombs.setSize(buttonBomb.getWidth(), buttonBomb.getHeight());
        labelBombs.setPosition(buttonBomb.getX(), buttonBomb.getY() - buttonBomb.getHeight() / 2);
        labelBombs.setAlignment(Align.center);
        labelBombs.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBombs);
        // количество коробок
        labelBoxes = new Label(boxes + "", myGame.labelStyle);
        labelBoxes.setSize(buttonBox.getWidth(), buttonBox.getHeight());
        labelBoxes.setPosition(buttonBox.getX(), buttonBox.getY() - buttonBox.getHeight() / 2);
        labelBoxes.setAlignment(Align.center);
        labelBoxes.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBoxes);
        // количество монет
        labelCoins = new Label(coins + "", myGame.labelStyle);
        labelCoins.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        labelCoins.setPosition(coinIcon.getX(), coinIcon.getY() - coinIcon.getHeight() / 2);
        labelCoins.setAlignment(Align.center);
        labelCoins.setTouchable(Touchable.disabled);
        stageUI.addActor(labelCoins);
        // количество гранат
        labelGrenade = new Label(grenade + "", myGame.labelStyle);
        labelGrenade.setSize(grenadeIcon.getWidth(), grenadeIcon.getHeight());
        labelGrenade.setPosition(grenadeIcon.getX(), grenadeIcon.getY() - grenadeIcon.getHeight() / 2);
        labelGrenade.setAlignment(Align.center);
        labelGrenade.setTouchable(Touchable.disabled);
        stageUI.addActor(labelGrenade);
    }

    /**
     * Builds the movement stick with a dead zone of 0, so any knob movement produces a non-zero
     * percentage. Its only output is the deltaX and deltaY fields.
     */
    public void createTouchpad() {
        touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = mySkin.getDrawable("touchBackground");
        touchpadStyle.knob = mySkin.getDrawable("touchKnob");
        touchpadStyle.knob.setMinWidth(HEIGHTUI30 * 5);
        touchpadStyle.knob.setMinHeight(HEIGHTUI30 * 5);
        // создаем touchpad
        touchpad = new Touchpad(0, touchpadStyle);

        // These bounds are provisional; setButtonsPosition replaces them with the default or saved
        // layout.
        touchpad.setBounds(HEIGHTUI30, HEIGHTUI30, HEIGHTUI30 * 12, HEIGHTUI30 * 12);

        touchpad.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Touchpad touchpad = (Touchpad) actor;

                deltaX = touchpad.getKnobPercentX();
                deltaY = touchpad.getKnobPercentY();
            }
        });
        stageUI.addActor(touchpad);
        touchpad.addAction(Actions.alpha(0.5f));
    }

    /**
     * These defaults differ from the ones in createButtonsAndLabels: target at width - 16h, jump
     * at width - 7h on the bottom row, and grenade at width - 23h. Because this method runs last,
     * its values win. This class only reads the layout keys; it never writes them.
     */
    public void setButtonsPosition() {
        buttonTargetPosX = stageUI.getWidth() - HEIGHTUI30 * 16;
        buttonJumpPosX = stageUI.getWidth() - HEIGHTUI30 * 7;
        buttonGrenadePosX = stageUI.getWidth() - HEIGHTUI30 * 23;

        buttonTargetPosY = HEIGHTUI30;
        buttonJumpPosY = HEIGHTUI30;
        buttonGrenadePosY = HEIGHTUI30;

        buttonTargetPosX = prefs.getFloat("buttonTargetPosX", buttonTargetPosX);
        buttonJumpPosX = prefs.getFloat("buttonJumpPosX", buttonJumpPosX);
        buttonGrenadePosX = prefs.getFloat("buttonGrenadePosX", buttonGrenadePosX);

        buttonTargetPosY = prefs.getFloat("buttonTargetPosY", buttonTargetPosY);
        buttonJumpPosY = prefs.getFloat("buttonJumpPosY", buttonJumpPosY);
        buttonGrenadePosY = prefs.getFloat("buttonGrenadePosY", buttonGrenadePosY);

        buttonTarget.setPosition(buttonTargetPosX, buttonTargetPosY);
        buttonGrenade.setPosition(buttonGrenadePosX, buttonGrenadePosY);
        buttonJump.setPosition(buttonJumpPosX, buttonJumpPosY);

        // All three controls are kept square, so a single saved value sets both width and height.
        buttonTargetWH = HEIGHTUI30 * 8;
        buttonJumpWH = HEIGHTUI30 * 6;
        buttonGrenadeWH = HEIGHTUI30 * 6;
        buttonTargetWH = prefs.getFloat("buttonTargetWH", buttonTargetWH);
        buttonJumpWH = prefs.getFloat("buttonJumpWH", buttonJumpWH);
        buttonGrenadeWH = prefs.getFloat("buttonGrenadeWH", buttonGrenadeWH);

        buttonTarget.setSize(buttonTargetWH, buttonTargetWH);
        buttonJump.setSize(buttonJumpWH, buttonJumpWH);
        buttonGrenade.setSize(buttonGrenadeWH, buttonGrenadeWH);

        touchpadPosX = HEIGHTUI30;
        touchpadPosY = HEIGHTUI30;
        touchpadWH = HEIGHTUI30 * 12;

        touchpadPosX = prefs.getFloat("touchpadPosX", touchpadPosX);
        touchpadPosY = prefs.getFloat("touchpadPosY", touchpadPosY);
        touchpadWH = prefs.getFloat("touchpadWH", touchpadWH);

        // The touchpad is also kept square. A saved touchpadWH of 300, for example, gives a 300 by
        // 300 pad at the saved corner.
        touchpad.setBounds(touchpadPosX, touchpadPosY, touchpadWH, touchpadWH);

    }
    /**
     * These shooting tunables are public and not assigned anywhere in this class, so they hold
     * Java's default of 0 unless code outside this screen sets them.
     */
    public float bulletHeroSpeed;
    public float shootDelay;
    public int bulletHeroRepeatTimes;
    public float bulletHeroRepeatTimesDelay;
    public float timeBulletAlive;
    /**
     * The hero is created after every map object has been built. setGun receives this screen, and
     * the skin is chosen from num_hero: 0 sausage, 1 pig, 2 cow, 3 chicken, and the default skin
     * otherwise.
     */
    public void createHero(float handWidth, float handHeigth, float width, float heigth) {
        hero = new Hero(this, handWidth, handHeigth, width, heigth);
        hero.setSize(handWidth, handHeigth);
        stage.addActor(hero);
        hero.setGun(this);
        if (num_hero == 0) {
            hero.skeleton.setSkin("sausage");
        } else if (num_hero == 1) {
            hero.skeleton.setSkin("pig");
        } else if (num_hero == 2) {
            hero.skeleton.setSkin("cow");
        } else if (num_hero == 3) {
            hero.skeleton.setSkin("chicken");
        }
    }

    /**
     * Creates one Enemy per object in enemy_grenader_obj. Each starts at x = -10 until the first
     * updateBodies call moves the actor onto its body. takeGrenade marks it as a grenader, so
     * updateEnemy starts it with troughtGrenade instead of shoot.
     */
    public void createEnemyGrenader(float width, float height) {
        MapLayer enemy = map.getLayers().get("enemy_grenader_obj");
        for (MapObject mapObject : enemy.getObjects()) {
            Enemy enemy1 = new Enemy(this, mapObject, width, height);
            enemy1.setPosition(-10, 0);
            enemy1.setSize(width, height);
            enemy1.takeGrenade();
            stage.addActor(enemy1);
        }
    }

    /**
     * Same as the grenader setup, but takeGun makes the enemy a shooter. updateEnemy then aims its
     * gunBone at the hero and starts it with shoot.
     */
    public void createEnemyShooter(float width, float height) {
        MapLayer enemy = map.getLayers().get("enemy_shooter_obj");
        for (MapObject mapObject : enemy.getObjects()) {
            Enemy enemy1 = new Enemy(this, mapObject, width, height);
            enemy1.setPosition(-10, 0);
            enemy1.setSize(width, height);
            enemy1.takeGun();
            stage.addActor(enemy1);
        }

    }

    /**
     * switchBoss receives the level number, so the same boss layer can produce a different boss
     * per level.
     */
    public void createEnemyBoss(float width, float height) {
        MapLayer bossLayer = map.getLayers().get("boss_obj");
        for (MapObject mapObject : bossLayer.getObjects()) {
            EnemyBoss boss = new EnemyBoss(this, mapObject, width, height);
            boss.setSize(width, height);
            boss.switchBoss(level);
            stage.addActor(boss);
        }
    }

    /**
     * If the layer holds several objects, each one builds a plane, but only the last one is kept
     * in planeHero for the buttons.
     */
    public void createPlaneHero() {
        MapLayer planeHero_obj = map.getLayers().get("plane_hero_obj");
        for (MapObject mapObject : planeHero_obj.getObjects()) {
            planeHero = new PlaneHero(this, mapObject);
            stage.addActor(planeHero);
        }
    }

    public void createPlaneEnemy() {
        MapLayer planeEnemy = map.getLayers().get("plane_enemy_obj");
        for (MapObject mapObject : planeEnemy.getObjects()) {
            PlaneEnemy planeEnemy1 = new PlaneEnemy(this, mapObject);
            stage.addActor(planeEnemy1);
        }
    }

    /**
     * Standing tanks get the stand animation, a zero velocity and the tank1 skin. updateTank
     * applies that zero velocity every frame, so they never move. shoot is started before the tank
     * is added to the stage.
     */
    public void createTankStand() {
        MapLayer tankStand = map.getLayers().get("tank_stand_obj");
        for (MapObject mapObject : tankStand.getObjects()) {
            Tank tank = new Tank(this, mapObject);
            tank.state.setAnimation(0, "stand", true);
            tank.userData.velocity = new Vector2(0, 0);
            tank.skeleton.setSkin("tank1");
            tank.shoot();
            stage.addActor(tank);

        }
    }

    /**
     * Running tanks keep whatever velocity their constructor set and use the tank2 skin.
     * beginContact reverses them when they reach a stop sensor.
     */
    public void createTankRun() {
        MapLayer tankStand = map.getLayers().get("tank_run_obj");
        for (MapObject mapObject : tankStand.getObjects()) {
            Tank tank = new Tank(this, mapObject);
            tank.skeleton.setSkin("tank2");
            tank.shoot();
            stage.addActor(tank);

        }
    }

    /**
     * Builds invisible sensor boxes that turn walkers around. With category 1024 and mask 16 they
     * only report contacts with category 16 fixtures, which beginContact reverses. All stop bodies
     * share a single UserData instance tagged PLATFORM.
     */
    public void createStop() {
        UserData userData = new UserData();
        BodyDef bodyDef = new BodyDef();
        PolygonShape polygonShape = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();

        MapLayer stop_obj = map.getLayers().get("stop_obj");
        for (MapObject mapObject : stop_obj.getObjects()) {
            Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
            // Only the size is converted to world units here, so the position below divides x and
            // y separately. For example, a 360 by 72 px rect at (1440, 720) becomes 0.5 by 0.1
            // units centred at (2.25, 1.05). The map rectangle itself is changed in place by this
            // call.
            rectangle.setSize(rectangle.getWidth() / 720f, rectangle.getHeight() / 720f);
            userData.userDataType = UserDataType.PLATFORM;
            userData.width = rectangle.getWidth();
            userData.height = rectangle.getHeight();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            // A Box2D body position is its centre, so half the converted size is added to the
            // bottom-left corner taken from the map.
            bodyDef.position.set(rectangle.getX() / 720f + rectangle.getWidth() / 2, rectangle.getY() / 720f + rectangle.getHeight() / 2);
            Body body = world.createBody(bodyDef);
            polygonShape.setAsBox(rectangle.getWidth() / 2, rectangle.getHeight() / 2);
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = 1024;
            fixtureDef.filter.maskBits = 16;
            fixtureDef.isSensor = true;
            body.setUserData(userData);
            body.createFixture(fixtureDef);
        }
        polygonShape.dispose();
    }

    public void createEz() {
        MapLayer ez_obj = map.getLayers().get("ez_obj");
        for (MapObject mapObject : ez_obj.getObjects()) {
            Ez ez = new Ez(this, mapObject);
            stage.addActor(ez);
        }
    }

    public void createMine() {
        MapLayer mine_obj = map.getLayers().get("mine_obj");
        for (MapObject mapObject : mine_obj.getObjects()) {
            Mine mine = new Mine(this, mapObject);
            stage.addActor(mine);
        }
    }

    /**
     * Builds static boxes in category 2. preSolve makes them one-way for the hero and category 8
     * fixtures. Like the stop sensors, they all share one UserData instance tagged PLATFORM.
     */
    public void createPlatform() {
        UserData userData = new UserData();
        BodyDef bodyDef = new BodyDef();
        PolygonShape polygonShape = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();

        MapLayer platform_obj = map.getLayers().get("platform_obj");
        for (MapObject mapObject : platform_obj.getObjects()) {
            Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
            rectangle.setSize(rectangle.getWidth() / 720f, rectangle.getHeight() / 720f);
            userData.userDataType = UserDataType.PLATFORM;
            userData.width = rectangle.getWidth();
            userData.height = rectangle.getHeight();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(rectangle.getX() / 720f + rectangle.getWidth() / 2, rectangle.getY() / 720f + rectangle.getHeight() / 2);
            Body body = world.createBody(bodyDef);
            polygonShape.setAsBox(rectangle.getWidth() / 2, rectangle.getHeight() / 2);
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = 2;
            fixtureDef.filter.maskBits = 26620;
            body.setUserData(userData);
            body.createFixture(fixtureDef);
        }
        polygonShape.dispose();
    }

    /**
     * Converts a Tiled polyline into a Box2D chain in world units, reading the flat vertex array
     * in x and y pairs. For example, [0, 0, 720, 360] becomes (0, 0) and (1, 0.5). The returned
     * ChainShape is a native Box2D shape that its caller must dispose.
     */
    public ChainShape createPolyLine(PolylineMapObject polylineMapObject) {
        float[] vertices = polylineMapObject.getPolyline().getTransformedVertices();
        Vector2[] worldVertices = new Vector2[vertices.length / 2];
        for (int i = 0; i < worldVertices.length; i++) {
            worldVertices[i] = new Vector2(vertices[i * 2] / 720f, vertices[i * 2 + 1] / 720f);
        }
        ChainShape chainShape = new ChainShape();
        chainShape.createChain(worldVertices);
        return chainShape;
    }

    /**
     * Builds solid static ground boxes in category 1. Many contact rules in beginContact key on
     * this category: projectiles burst on it, a downed enemy plane explodes on it, and category 16
     * walkers turn around on it.
     */
    public void createGround() {
        UserData userData = new UserData();
        userData.userDataType = UserDataType.GROUND;
        BodyDef bodyDef = new BodyDef();
        PolygonShape polygonShape = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();

        MapLayer ground = map.getLayers().get("ground_obj");
        for (MapObject mapObject : ground.getObjects()) {
            Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
            rectangle.setSize(rectangle.getWidth() / 720f, rectangle.getHeight() / 720f);
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(rectangle.getX() / 720f + rectangle.getWidth() / 2, rectangle.getY() / 720f + rectangle.getHeight() / 2);
            Body body = world.createBody(bodyDef);
            polygonShape.setAsBox(rectangle.getWidth() / 2, rectangle.getHeight() / 2);
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = 1;
            fixtureDef.filter.maskBits = 28668;
            body.setUserData(userData);
            body.createFixture(fixtureDef);
        }
        polygonShape.dispose();
    }

    /**
     * Returning true for every touchDown on the world stage claims the touch, so touches that miss
     * the UI controls go nowhere else.
     */
    private void addStageListener() {
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }

        });
    }

    /**
     * Fixed-timestep loop. Frame time is capped at 0.25 s so a long stall cannot force hundreds of
     * steps at once. For example, a 0.05 s frame gives three 1/60 steps with almost nothing left
     * over. Each step uses 6 velocity and 2 position iterations.
     */
    private void stepWorld() {
        float delta = Gdx.graphics.getDeltaTime();

        accumulator += Math.min(delta, 0.25f);

        while (accumulator >= STEP_TIME) {
            accumulator -= STEP_TIME;
            world.step(STEP_TIME, 6, 2);
        }

    }

    /**
     * The pool update methods all walk their list backwards, so removeIndex never shifts an
     * element that has not been visited yet. Each dead object then goes back to its pool for
     * reuse.
     */
    public void updateBomb() {
        for (int i = activeBombs.size; --i >= 0; ) {
            Bomb bomb = activeBombs.get(i);
            if (!bomb.userData.alive) {
                activeBombs.removeIndex(i);
                bombPool.free(bomb);
            }
        }
    }

    public void updateGrenade() {
        for (int i = activeGrenades.size; --i >= 0; ) {
            Grenade bullet = activeGrenades.get(i);
            if (!bullet.userData.alive) {
                activeGrenades.removeIndex(i);
                grenadePool.free(bullet);
            }
        }
    }

    public void updateBulletsHero() {
        for (int i = activeBulletsHero.size; --i >= 0; ) {
            BulletHero bullet = activeBulletsHero.get(i);
            if (!bullet.userData.alive) {
                activeBulletsHero.removeIndex(i);
                bulletPoolHero.free(bullet);
            }
        }
    }

    public void updateBullets() {
        for (int i = activeBullets.size; --i >= 0; ) {
            Bullet bullet = activeBullets.get(i);
            if (!bullet.userData.alive) {
                activeBullets.removeIndex(i);
                bulletPool.free(bullet);
            }
        }
    }

    public void updateTankBullets() {
        for (int i = activeTankBullets.size; --i >= 0; ) {
            BulletTank bullet = activeTankBullets.get(i);
            if (!bullet.userData.alive) {
                activeTankBullets.removeIndex(i);
                bulletTankPool.free(bullet);
            }
        }
    }

    /**
     * Keeps the hero inside the visible area and the map, then turns the knob deltas into a state
     * and a horizontal speed. For example, with the camera at x = 5, a view width of 4 and a
     * userData width of 0.5, the hero cannot go left of 3.5 and its x velocity is zeroed there.
     */
    public void updateHero() {
        if (hero != null) {
            if (hero.body.getPosition().x < stage.getCamera().position.x - MyGame.CAMERA_WIDTH / 2 +
                    ((UserData) hero.body.getUserData()).width) {
                hero.body.setLinearVelocity(0, hero.body.getLinearVelocity().y);
                hero.body.setTransform(stage.getCamera().position.x - MyGame.CAMERA_WIDTH / 2 +
                        ((UserData) hero.body.getUserData()).width, hero.body.getPosition().y, 0);
            } else if (hero.body.getPosition().x > mapWidth -
                    ((UserData) hero.body.getUserData()).width) {
                hero.body.setLinearVelocity(0, hero.body.getLinearVelocity().y);
                hero.body.setTransform(mapWidth -
                        ((UserData) hero.body.getUserData()).width, hero.body.getPosition().y, 0);
            }

            // The int cast treats any vertical speed below 1 as zero when entering JUMPING. The
            // ground states that follow require the speed to be exactly 0.
            if ((int) hero.body.getLinearVelocity().y != 0 && hero.currentState != State.JUMPING) {
                hero.setJumping();
            } else if (deltaX == 0 && deltaY == 0 && hero.currentState != State.STANDING && hero.body.getLinearVelocity().y == 0) {
                hero.setStand();
            } else if (deltaX > 0 && deltaY < 0.25f && deltaY > -0.25f && hero.currentState != State.RUNNING_RIGHT && hero.body.getLinearVelocity().y == 0) {
                hero.setRunRight();
            } else if (deltaX > 0 && deltaY > 0.25f && deltaY < 0.85f && hero.currentState != State.RUNNING_RIGHT_AND_UP && hero.body.getLinearVelocity().y == 0) {
                hero.setRunRightAndUp();
            } else if (deltaX > 0 && deltaY < -0.25f && deltaY > -0.85f && hero.currentState != State.RUNNING_RIGHT_AND_DOWN && hero.body.getLinearVelocity().y == 0) {
                hero.setRunRightAndDown();
            } else if (deltaX < 0 && deltaY < 0.25f && deltaY > -0.25f && hero.currentState != State.RUNNING_LEFT && hero.body.getLinearVelocity().y == 0) {
                hero.setRunLeft();
            } else if (deltaX < 0 && deltaY > 0.25f && deltaY < 0.85f && hero.currentState != State.RUNNING_LEFT_AND_UP && hero.body.getLinearVelocity().y == 0) {
                hero.setRunLeftAndUp();
            } else if (deltaX < 0 && deltaY < -0.25f && deltaY > -0.85f && hero.currentState != State.RUNNING_LEFT_AND_DOWN && hero.body.getLinearVelocity().y == 0) {
                hero.setRunLeftAndDown();
            } else if (deltaY > 0.85f && hero.currentState != State.UP && hero.body.getLinearVelocity().y == 0) {
                hero.setUp();
            } else if (deltaY < -0.85f && hero.currentState != State.DOWN && hero.body.getLinearVelocity().y == 0) {
                hero.setDown();
            }

            // Ground speed is fixed at 1 or -1 unit per second, whatever the knob magnitude. Only
            // the sign of deltaX matters.
            if (hero.currentState == State.RUNNING_RIGHT ||
                    hero.currentState == State.RUNNING_RIGHT_AND_UP ||
                    hero.currentState == State.RUNNING_RIGHT_AND_DOWN) {
                hero.body.setLinearVelocity(1, hero.body.getLinearVelocity().y);
            } else if (hero.currentState == State.RUNNING_LEFT ||
                    hero.currentState == State.RUNNING_LEFT_AND_UP ||
                    hero.currentState == State.RUNNING_LEFT_AND_DOWN) {
                hero.body.setLinearVelocity(-1, hero.body.getLinearVelocity().y);
            } else if (hero.currentState == State.STANDING || hero.currentState == State.UP || hero.currentState == State.DOWN) {
                hero.body.setLinearVelocity(0, hero.body.getLinearVelocity().y);
            } else if (hero.currentState == State.JUMPING) {
                if (deltaX > 0) {
                    if (hero.skeleton.getFlipX()) {
                        hero.skeleton.setFlipX(false);
                    }
                    hero.body.setLinearVelocity(1.3f, hero.body.getLinearVelocity().y);
                } else if (deltaX < 0) {
                    if (!hero.skeleton.getFlipX()) {
                        hero.skeleton.setFlipX(true);
                    }
                    hero.body.setLinearVelocity(-1.3f, hero.body.getLinearVelocity().y);
                }
                hero.body.setLinearVelocity(hero.body.getLinearVelocity().x, hero.body.getLinearVelocity().y);

            }

        }
    }

    /**
     * A body wakes once its left edge passes the camera's right edge. fire is true while it is on
     * screen. The gun angle comes from atan2 of the hero offset in degrees: a hero directly left
     * gives 180 and a gun rotation of 90, and a hero directly right gives 0 and also 90.
     */
    public void updateEnemyBoss(Body body, Actor actor, UserData userData) {
        EnemyBoss enemy = (EnemyBoss) actor;
        if (!body.isActive() && (body.getPosition().x - enemy.getWidth() / 2) <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            body.setActive(true);
        }
        if (body.isActive() && !enemy.fire && (body.getPosition().x - enemy.getWidth() / 2) <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            enemy.fire = true;
        } else if (enemy.fire && (body.getPosition().x - enemy.getWidth() / 2) >
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            enemy.fire = false;
        }
        if (body.isActive()) {
            float rot = (float) Math.toDegrees((float) Math.atan2(hero.getY() - enemy.getY(),
                    hero.getX() - enemy.getX()));
            if (hero.getX() < enemy.skeleton.getRootBone().getWorldX()) { // смотрит налево
                if (enemy.isShooter) {
                    enemy.gunBone.setRotation(rot - 90);
                }
                if (enemy.skeleton.getFlipX()) {
                    enemy.skeleton.setFlipX(false);
                }
            } else if (hero.getX() > enemy.skeleton.getRootBone().getWorldX()) { // смотрит направо
                if (enemy.isShooter) {
                    enemy.gunBone.setRotation(90 - rot);
                }
                if (!enemy.skeleton.getFlipX()) {
                    enemy.skeleton.setFlipX(true);
                }
            }
            // startShoot makes this a one-time start. The attack chosen by isGrenader or isShooter
            // is started once, on the first frame the body is active.
            if (!enemy.startShoot) {
                enemy.startShoot = true;
                if (enemy.isGrenader) {
                    enemy.troughtGrenade();
                } else if (enemy.isShooter) {
                    enemy.shoot();
                }
            }
            // Velocity is re-applied every frame from userData, so reversing velocity.x in
            // beginContact is enough to turn the body around.
            body.setLinearVelocity(userData.velocity);
            if (!userData.alive) {
                world.destroyBody(body);
            }
        }
    }

    /**
     * Same wake, fire, aim and one-time attack logic as updateEnemyBoss, but for regular Enemy
     * actors. A dead enemy's body is destroyed here, outside the physics step.
     */
    public void updateEnemy(Body body, Actor actor, UserData userData) {
        Enemy enemy = (Enemy) actor;
        if (!body.isActive() && (body.getPosition().x - enemy.getWidth() / 2) <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            body.setActive(true);
        }
        if (enemy.body.isActive() && !enemy.fire && (body.getPosition().x - enemy.getWidth() / 2) <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            enemy.fire = true;
        } else if (enemy.fire && (body.getPosition().x - enemy.getWidth() / 2) >
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            enemy.fire = false;
        }
        if (body.isActive()) {
            float rot = (float) Math.toDegrees((float) Math.atan2(hero.getY() - enemy.getY(),
                    hero.getX() - enemy.getX()));
            if (hero.getX() < enemy.skeleton.getRootBone().getWorldX()) {
                if (enemy.isShooter) {
                    enemy.gunBone.setRotation(rot - 90);
                }
                if (enemy.skeleton.getFlipX()) {
                    enemy.skeleton.setFlipX(false);
                }
            } else if (hero.getX() > enemy.skeleton.getRootBone().getWorldX()) {
                if (enemy.isShooter) {
                    enemy.gunBone.setRotation(90 - rot);
                }
                if (!enemy.skeleton.getFlipX()) {
                    enemy.skeleton.setFlipX(true);
                }
            }
            if (!enemy.startShoot) {
                enemy.startShoot = true;
                if (enemy.isGrenader) {
                    enemy.troughtGrenade();
                } else if (enemy.isShooter) {
                    enemy.shoot();
                }
            }
            body.setLinearVelocity(userData.velocity);
            if (!userData.alive) {
                world.destroyBody(body);
            }
        }
    }

    /**
     * Active only during a drop run. The plane flies until x reaches middlePointToFlight, then
     * flips its vertical velocity once, so (-2, -1) becomes (-2, 1). Once it climbs above 1.1
     * times CAMERA_HEIGHT it is parked above the screen, deactivated, and bombing is cleared,
     * which unlocks the bomb and box buttons.
     */
    public void updatePlaneHero(Body body, Actor actor, UserData userData) {
        PlaneHero plane = (PlaneHero) actor;
        if (body.isActive()) {
            if (body.getPosition().y > CAMERA_HEIGHT * 1.1f
                    && plane.alreadyUp) {
                body.setTransform(0, CAMERA_HEIGHT + plane.getHeight(), 0);
                plane.clearActions();
                body.setActive(false);
                plane.alreadyUp = false;
                plane.bombing = false;
            }
            if (body.getPosition().x <= plane.middlePointToFlight && !plane.alreadyUp) {
                plane.alreadyUp = true;
                userData.velocity.y = -userData.velocity.y;
            }
            body.setLinearVelocity(userData.velocity);
        }
    }

    /**
     * Wakes when the plane enters from the right, then bounces between the camera edges. The flip
     * check lets each edge reverse velocity only once, instead of on every frame the plane stays
     * past it.
     */
    public void updatePlaneEnemy(Body body, Actor actor, UserData userData) {
        PlaneEnemy plane = (PlaneEnemy) actor;
        if (!body.isActive() && body.getPosition().x - plane.getWidth() / 2 <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            body.setActive(true);
        }
        if (body.isActive()) {
            if (body.getPosition().x - plane.getWidth() / 2 <
                    stage.getCamera().position.x - CAMERA_WIDTH / 2) {
                if (!plane.skeleton.getFlipX()) {
                    plane.skeleton.setFlipX(true);
                    userData.velocity.x = -userData.velocity.x;
                }
            } else if (body.getPosition().x + plane.getWidth() / 2 >
                    stage.getCamera().position.x + CAMERA_WIDTH / 2) {
                if (plane.skeleton.getFlipX()) {
                    plane.skeleton.setFlipX(false);
                    userData.velocity.x = -userData.velocity.x;
                }
            }
            body.setLinearVelocity(userData.velocity);
            // A shot-down plane switches from kinematic to dynamic so gravity pulls it down.
            // Kinematic bodies do not collide with static ground, so only then can beginContact
            // destroy it on impact.
            if (plane.isAlreadyDead && body.getType() == BodyDef.BodyType.KinematicBody) {
                body.setType(BodyDef.BodyType.DynamicBody);
            }
            // The plane shoots when its int x equals the hero's int x. For example, plane x 3.9
            // and hero x 3.1 both give 3, so the call repeats every frame while both share that
            // unit column.
            if ((int) body.getPosition().x == (int) hero.body.getPosition().x &&
                    !plane.bombing) {
                plane.shoot();
            }
            if (!userData.alive) {
                world.destroyBody(body);
            }
        }
    }

    /**
     * Same wake and on-screen fire logic as the enemies, without aiming. Unlike them, a dead
     * tank's body is destroyed even when it is inactive.
     */
    public void updateTank(Body body, Actor actor, UserData userData) {
        Tank tank = (Tank) actor;
        if (!body.isActive() && (body.getPosition().x - tank.getWidth() / 2) <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            body.setActive(true);
        }
        if (body.isActive() && !tank.fire && (body.getPosition().x - tank.getWidth() / 2) <
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            tank.fire = true;
        } else if (tank.fire && (body.getPosition().x - tank.getWidth() / 2) >
                stage.getCamera().position.x + CAMERA_WIDTH / 2) {
            tank.fire = false;
        }
        if (body.isActive()) {
            body.setLinearVelocity(userData.velocity);
        }
        if (!userData.alive) {
            world.destroyBody(body);
        }


    }

    /**
     * A fresh array is filled each frame, so bodies destroyed in this pass do not break the
     * iteration. Every body must carry a UserData. Bodies whose actor is null, such as ground and
     * platforms, are skipped when syncing positions.
     */
    public void updateBodies() {
        Array<Body> bodies = new Array<>(world.getBodyCount());
        world.getBodies(bodies);
        for (Body body : bodies) {
            UserData userData = (UserData) body.getUserData();
            Actor actor = userData.getActor();
            if (userData.getUserDataType() == UserDataType.ENEMY) {
                updateEnemy(body, actor, userData);
            } else if (userData.getUserDataType() == UserDataType.ENEMY_BOSS) {
                updateEnemyBoss(body, actor, userData);
            } else if (userData.getUserDataType() == UserDataType.TANK) {
                updateTank(body, actor, userData);
            } else if (userData.getUserDataType() == UserDataType.ENEMY_PLANE) {
                updatePlaneEnemy(body, actor, userData);
            } else if (userData.getUserDataType() == UserDataType.HERO_PLANE) {
                updatePlaneHero(body, actor, userData);
            } else if (userData.getUserDataType() == UserDataType.BOX) {
                if (!userData.alive) {
                    world.destroyBody(body);
                }
            } else if (userData.getUserDataType() == UserDataType.MINE) {
                if (!userData.alive) {
                    world.destroyBody(body);
                }
            }
            // A body destroyed above has lost its user data and is not read again.
            if (actor != null && body.getUserData() != null) {
                // Actors are positioned by their bottom-left corner while bodies report their
                // centre, so half the actor size is subtracted. Body angles are in radians and
                // actor rotation is in degrees.
                actor.setPosition(body.getPosition().x - actor.getWidth() / 2,
                        body.getPosition().y - actor.getHeight() / 2);
                actor.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            }
        }
        if (hero != null) {
            // The camera leads the hero by a tenth of the view width and is clamped between half a
            // view and mapWidth minus half a view. For example, with a view width of 8, a mapWidth
            // of 30 and the hero at 29, the target of 29.8 is clamped to 26.
            stage.getCamera().position.x = hero.body.getPosition().x + MyGame.CAMERA_WIDTH / 10;
        }
        if (stage.getCamera().position.x > mapWidth - MyGame.CAMERA_WIDTH / 2) {
            stage.getCamera().position.x = mapWidth - MyGame.CAMERA_WIDTH / 2;
        } else if (stage.getCamera().position.x < MyGame.CAMERA_WIDTH / 2) {
            stage.getCamera().position.x = MyGame.CAMERA_WIDTH / 2;
        }
        stage.getCamera().update();
        // The tile renderer must follow the same camera each frame, otherwise the map would scroll
        // apart from the bodies.
        renderer.setView((OrthographicCamera) stage.getCamera());
    }

    /**
     * The backgrounds move at 0.85 times the camera speed, so on screen they drift at 15% of the
     * camera's motion. For example, camera x 10 places the first tile 1.5 units left of its
     * centred position. The other two tiles follow at one and two view widths.
     */
    public void updateParallax() {
        parallaxBackground1.setPosition(stage.getCamera().position.x * 0.85f - parallaxBackground1.getWidth() / 2, 0);
        parallaxBackground2.setPosition(parallaxBackground1.getX() + MyGame.CAMERA_WIDTH, 0);
        parallaxBackground3.setPosition(parallaxBackground2.getX() + MyGame.CAMERA_WIDTH, 0);
    }
    /**
     * Sky clear colour as 0 to 255 components, divided by 255 when glClearColor is called.
     */
    int r = 153, g = 255, b = 255;
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(r / 255f, g / 255f, b / 255f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The simulation and world actors advance only while no panel is up. The parallax and UI
        // stages keep acting so their actions, such as the stars pulse, continue.
        if (!gameOver && !paused && !levelComplited) {
            stepWorld();
            updateHero();
            updateBodies();
            updateBulletsHero();
            updateBullets();
            updateTankBullets();
            updateGrenade();
            updateBomb();
            updateParallax();
            stage.act();
        }
        // Draw order sets the layering: backgrounds, then tiles, then world actors, then controls
        // on top.
        stageParallax.act();
        stageParallax.draw();

        renderer.render();

        stage.draw();
        stageUI.act();
        stageUI.draw();


        myGame.batch.begin();
        myGame.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // stageParallax shares stage's ExtendViewport, so updating stage's viewport also resizes
        // the backgrounds. Centring the camera is harmless here because updateBodies sets its x
        // again on the next frame.
        stage.getViewport().update(width, height, true);
        stageUI.getViewport().update(width, height, true);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {
        // When the app is backgrounded mid-play, the pause panel is shown. If it is already
        // paused, the panel is simply rebuilt; game over and level complete keep their own panels.
        if (!gameOver && !levelComplited) {
            gamePaused();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Stage.dispose only disposes a batch it created itself. The batches passed in from myGame
        // stay owned by the game.
        stage.dispose();
        stageUI.dispose();
        stageParallax.dispose();
        map.dispose();
        renderer.dispose();
        world.dispose();
        debug2Drenderer.dispose();
    }

    /**
     * Runs inside world.step, when Box2D forbids destroying bodies. Handlers therefore only clear
     * alive flags and remove actors, leaving body destruction and pool release to updateBodies and
     * the pool updates. Each rule checks both fixture orders because Box2D does not order A and B,
     * and exact equality means a fixture with extra category bits matches no rule.
     */
    @Override
    public void beginContact(Contact contact) {
        short bodyA = contact.getFixtureA().getFilterData().categoryBits;
        short bodyB = contact.getFixtureB().getFilterData().categoryBits;

        // герой коснулся босса
        if ((bodyA == 4 && bodyB == 16)
                || (bodyA == 16 && bodyB == 4)) {
            // Only contact with a body tagged ENEMY_BOSS hurts the hero here. Regular enemies also
            // use category 16 but do not trigger hit from this rule.
            if (bodyA == 16) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                if (userData.userDataType == UserDataType.ENEMY_BOSS) {
                    hero.hit();
                }
            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                if (userData.userDataType == UserDataType.ENEMY_BOSS) {
                    hero.hit();
                }
            }
        }
        // герой подобрал ящик или вошёл в портал
        if ((bodyA == 4 && bodyB == 9192)
                || (bodyA == 9192 && bodyB == 4)) {
            if (bodyA == 9192) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                if (userData.userDataType == UserDataType.BOX) {
                    hero.setFullStuf();
                    userData.actor.remove();
                    userData.alive = false;
                } else if (userData.userDataType == UserDataType.PORTAL) {
                    if (!((Portal) userData.actor).isLocked) {
                        levelComplited();
                    }
                }
            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                if (userData.userDataType == UserDataType.BOX) {
                    hero.setFullStuf();
                    userData.actor.remove();
                    userData.alive = false;
                } else if (userData.userDataType == UserDataType.PORTAL) {
                    if (!((Portal) userData.actor).isLocked) {
                        levelComplited();
                    }
                }
            }
        }

        // ящик приземлился
        if ((bodyA == 1 && bodyB == 9192)
                || (bodyA == 9192 && bodyB == 1)
                || (bodyA == 2 && bodyB == 9192)
                || (bodyA == 9192 && bodyB == 2)

        ) {
            if (bodyA == 9192) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                if (userData.userDataType == UserDataType.BOX) {
                    ((Box) userData.actor).state.setAnimation(0, "landed", false);
                }
            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                if (userData.userDataType == UserDataType.BOX) {
                    ((Box) userData.actor).state.setAnimation(0, "landed", false);
                }
            }
        }
        // герой наступил на мину
        if ((bodyA == 4 && bodyB == 4096)
                || (bodyA == 4096 && bodyB == 4)) {
            hero.hit();
            if (bodyA == 4096) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                Mine mine = (Mine) userData.actor;
                Boom boom = new Boom(this);
                boom.setPosition(mine.getX() + mine.getWidth() / 2, mine.getY());
                stage.addActor(boom);
                mine.remove();
                userData.alive = false;

            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                Mine mine = (Mine) userData.actor;
                Boom boom = new Boom(this);
                boom.setPosition(mine.getX() + mine.getWidth() / 2, mine.getY());
                stage.addActor(boom);
                mine.remove();
                userData.alive = false;
            }
        }
        // вражеский самолёт упал на землю
        if ((bodyA == 1 && bodyB == 64)
                || (bodyA == 64 && bodyB == 1)) {
            if (bodyA == 64) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                if (userData.userDataType == UserDataType.ENEMY_PLANE) {
                    userData.alive = false;
                    userData.getActor().remove();
                    Boom2 boom2 = new Boom2(this);
                    boom2.setPosition(userData.actor.getX() + userData.width / 2,
                            userData.actor.getY());
                    stage.addActor(boom2);

                }
            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                if (userData.userDataType == UserDataType.ENEMY_PLANE) {
                    userData.alive = false;
                    userData.getActor().remove();
                    Boom2 boom2 = new Boom2(this);
                    boom2.setPosition(userData.actor.getX() + userData.width / 2,
                            userData.actor.getY());
                    stage.addActor(boom2);
                }
            }
        }

        // 2048 взрывается о землю или наносит урон врагу
        if ((bodyA == 2048 && bodyB == 1)
                || (bodyA == 1 && bodyB == 2048)
                || (bodyA == 2048 && bodyB == 64)
                || (bodyA == 64 && bodyB == 2048)) {
            if (bodyA == 1) {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);
            } else if (bodyB == 1) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);
            }
            if (bodyA == 64) {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);

                UserData userData2 = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                if (userData2.userDataType == UserDataType.ENEMY) {
                    Enemy enemy = (Enemy) userData2.actor;
                    enemy.hit += 3;
                    enemy.hit();
                } else if (userData2.userDataType == UserDataType.TANK) {
                    Tank tank = (Tank) userData2.actor;
                    tank.hit += 3;
                    tank.hit();
                } else if (userData2.userDataType == UserDataType.ENEMY_BOSS) {
                    EnemyBoss boss = (EnemyBoss) userData2.actor;
                    boss.hit += 5;
                    boss.hit();
                }
            } else if (bodyB == 64) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);

                UserData userData2 = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                if (userData2.userDataType == UserDataType.ENEMY) {
                    Enemy enemy = (Enemy) userData2.actor;
                    enemy.hit += 3;
                    enemy.hit();
                } else if (userData2.userDataType == UserDataType.TANK) {
                    Tank tank = (Tank) userData2.actor;
                    tank.hit += 3;
                    tank.hit();
                } else if (userData2.userDataType == UserDataType.ENEMY_BOSS) {
                    EnemyBoss boss = (EnemyBoss) userData2.actor;
                    boss.hit += 5;
                    boss.hit();
                }
            }
        }
        // 512 взрывается о землю или попадает в героя
        if ((bodyA == 512 && bodyB == 1)
                || (bodyA == 1 && bodyB == 512)
                || (bodyA == 512 && bodyB == 4)
                || (bodyA == 4 && bodyB == 512)) {
            if (bodyA == 1) {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);
            } else if (bodyB == 1) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);
            }
            if (bodyA == 4) {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);
                hero.hit();
            } else if (bodyB == 4) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
                Boom boom = new Boom(this);
                boom.setPosition(userData.actor.getX(), userData.actor.getY());
                stage.addActor(boom);
                hero.hit();
            }
        }
        // попадание в героя
        if ((bodyA == 4 && bodyB == 256)
                || (bodyA == 256 && bodyB == 4)) {
            hero.hit();
            if (bodyA == 256) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
            }
        }
        // пуля героя попала во врага
        if ((bodyA == 64 && bodyB == 128)
                || (bodyA == 128 && bodyB == 64)) {
            if (bodyA == 64) {
                UserData userData2 = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                if (userData2.userDataType == UserDataType.ENEMY) {
                    Enemy enemy = (Enemy) userData2.actor;
                    enemy.hit++;
                    enemy.hit();
                } else if (userData2.userDataType == UserDataType.ENEMY_PLANE) {
                    PlaneEnemy plane = (PlaneEnemy) userData2.actor;
                    plane.hit();
                    Boom3 boom = new Boom3(this);
                    boom.setPosition(contact.getFixtureB().getBody().getPosition().x,
                            contact.getFixtureB().getBody().getPosition().y);
                    stage.addActor(boom);
                } else if (userData2.userDataType == UserDataType.TANK) {
                    Tank tank = (Tank) userData2.actor;
                    tank.hit++;
                    tank.hit();
                    Boom3 boom = new Boom3(this);
                    boom.setPosition(contact.getFixtureB().getBody().getPosition().x,
                            contact.getFixtureB().getBody().getPosition().y);
                    stage.addActor(boom);
                } else if (userData2.userDataType == UserDataType.ENEMY_BOSS) {
                    EnemyBoss boss = (EnemyBoss) userData2.actor;
                    boss.hit++;
                    boss.hit();
                    Boom3 boom = new Boom3(this);
                    boom.setPosition(contact.getFixtureB().getBody().getPosition().x,
                            contact.getFixtureB().getBody().getPosition().y);
                    stage.addActor(boom);
                }
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
            } else {
                UserData userData2 = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                if (userData2.userDataType == UserDataType.ENEMY) {
                    Enemy enemy = (Enemy) userData2.actor;
                    enemy.hit++;
                    enemy.hit();
                } else if (userData2.userDataType == UserDataType.ENEMY_PLANE) {
                    PlaneEnemy plane = (PlaneEnemy) userData2.actor;
                    plane.hit();
                    Boom3 boom = new Boom3(this);
                    boom.setPosition(contact.getFixtureA().getBody().getPosition().x,
                            contact.getFixtureA().getBody().getPosition().y);
                    stage.addActor(boom);
                } else if (userData2.userDataType == UserDataType.TANK) {
                    Tank tank = (Tank) userData2.actor;
                    tank.hit++;
                    tank.hit();
                    Boom3 boom = new Boom3(this);
                    boom.setPosition(contact.getFixtureA().getBody().getPosition().x,
                            contact.getFixtureA().getBody().getPosition().y);
                    stage.addActor(boom);
                } else if (userData2.userDataType == UserDataType.ENEMY_BOSS) {
                    EnemyBoss boss = (EnemyBoss) userData2.actor;
                    boss.hit++;
                    boss.hit();
                    Boom3 boom = new Boom3(this);
                    boom.setPosition(contact.getFixtureA().getBody().getPosition().x,
                            contact.getFixtureA().getBody().getPosition().y);
                    stage.addActor(boom);
                }
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
            }
        }
        // пуля попала в землю
        if ((bodyA == 128 && bodyB == 1)
                || (bodyA == 1 && bodyB == 128)
                || (bodyA == 256 && bodyB == 1)
                || (bodyA == 1 && bodyB == 256)) {
            if (bodyA == 128 || bodyA == 256) {
                Boom3 boom = new Boom3(this);
                boom.setPosition(contact.getFixtureA().getBody().getPosition().x,
                        contact.getFixtureA().getBody().getPosition().y);
                stage.addActor(boom);
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;
            } else {
                Boom3 boom = new Boom3(this);
                boom.setPosition(contact.getFixtureB().getBody().getPosition().x,
                        contact.getFixtureB().getBody().getPosition().y);
                stage.addActor(boom);
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;
            }
        }
        // пуля попала в Ez
        if ((bodyA == 128 && bodyB == 32)
                || (bodyA == 32 && bodyB == 128)
                || (bodyA == 256 && bodyB == 32)
                || (bodyA == 32 && bodyB == 256)) {
            Ez ez;
            if (bodyA == 128 || bodyA == 256) {
                UserData userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
                userData.alive = false;

                ez = (Ez) ((UserData)
                        contact.getFixtureB().getBody().getUserData()).actor;
                ez.clearActions();
                ez.setColor(Color.WHITE);
                ez.addAction(new BlinkAction(ez.getColor(), Color.RED, 0.05f, 0.2f));
            } else {
                UserData userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
                userData.alive = false;

                ez = (Ez) ((UserData)
                        contact.getFixtureA().getBody().getUserData()).actor;
                ez.clearActions();
                ez.setColor(Color.WHITE);
                ez.addAction(new BlinkAction(ez.getColor(), Color.RED, 0.05f, 0.2f));
            }
        }
        // герой коснулся Ez
        if ((bodyA == 4 && bodyB == 32)
                || (bodyA == 32 && bodyB == 4)) {
            hero.hit();
        }
        // враг или танк разворачивается
        if ((bodyA == 16 && bodyB == 1024)
                || (bodyA == 1024 && bodyB == 16)
                || (bodyA == 16 && bodyB == 1)
                || (bodyA == 1 && bodyB == 16)) {
            UserData userData;
            if (bodyA == 16) {
                userData = (UserData)
                        contact.getFixtureA().getBody().getUserData();
            } else {
                userData = (UserData)
                        contact.getFixtureB().getBody().getUserData();
            }
            userData.velocity.x = -userData.velocity.x;
            if (userData.userDataType == UserDataType.ENEMY) {
                Enemy enemy = (Enemy) userData.actor;
                enemy.skeleton.setFlipX(!enemy.skeleton.getFlipX());
            } else if (userData.userDataType == UserDataType.TANK) {
                Tank tank = (Tank) userData.actor;
                tank.skeleton.setFlipX(!tank.skeleton.getFlipX());
            }
        }
    }

    /**
     * Runs before every solver step while the fixtures overlap, so the platform decision is remade
     * each step. For example, a downward speed of -0.5 lets the body land, while 0 or any upward
     * speed lets it pass through.
     */
    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        short bodyA = contact.getFixtureA().getFilterData().categoryBits;
        short bodyB = contact.getFixtureB().getFilterData().categoryBits;

        // односторонняя платформа: контакт включён только при падении сверху
        if ((bodyA == 2 && bodyB == 4) ||
                (bodyA == 4 && bodyB == 2) ||
                (bodyA == 2 && bodyB == 8) ||
                (bodyA == 8 && bodyB == 2)) {
            Fixture a = contact.getFixtureA();
            Fixture b = contact.getFixtureB();
            Body body = null;

            // The moving body is whichever fixture is in category 4 or 8; the platform side is
            // static and its velocity is not used.
            if (bodyA == 4 || bodyA == 8) {
                body = a.getBody();
            } else if (bodyB == 4 || bodyB == 8) {
                body = b.getBody();
            }

            if (body != null && body.getLinearVelocity().y <= -0.1f) {
                contact.setEnabled(true);
            } else {
                contact.setEnabled(false);
            }
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse contactImpulse) {

    }

    @Override
    public void endContact(Contact contact) {
    }

    public void setParticle() {

    }

}
