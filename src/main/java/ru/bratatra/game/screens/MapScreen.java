/*
 * Runs the level-selection map: it loads a Tiled map, builds static ground bodies and one Portal
 * per portal object, spawns the hero beside the portal that matches the saved level, and drives
 * the hero with a touchpad and HUD buttons on a separate UI stage. Each frame, render steps the
 * Box2D world at a fixed rate, turns the touchpad into a hero state and velocity, copies body
 * positions onto actors, moves the camera after the hero, returns dead bullets and grenades to
 * their pools, then draws the map, the world stage and the UI. The screen is also the world's
 * contact listener: touching an unlocked portal hands off to GdxSplashScreenGame for that portal's
 * level, and preSolve lets some collisions through only by falling speed. Bomb, box and coin
 * counts, the sound setting and the control layout are read from and written to the "MyDataWW1"
 * preferences.
 */
package ru.bratatra.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ru.bratatra.game.actors.BulletHero;
import ru.bratatra.game.actors.Coin;
import ru.bratatra.game.actors.Grenade;
import ru.bratatra.game.actors.Hero;
import ru.bratatra.game.actors.Icon;
import ru.bratatra.game.actors.MyButton;
import ru.bratatra.game.actors.MyRectangle;
import ru.bratatra.game.actors.PlaneHero;
import ru.bratatra.game.actors.Portal;
import ru.bratatra.game.enums.State;
import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.pool.BulletPoolHero;
import ru.bratatra.game.pool.GrenadePoolMap;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.MySkin;
import ru.bratatra.game.utils.UserData;

import static ru.bratatra.game.enums.State.DOWN;
import static ru.bratatra.game.enums.State.JUMPING;
import static ru.bratatra.game.enums.State.RUNNING_LEFT;
import static ru.bratatra.game.enums.State.RUNNING_LEFT_AND_DOWN;
import static ru.bratatra.game.enums.State.RUNNING_LEFT_AND_UP;
import static ru.bratatra.game.enums.State.RUNNING_RIGHT;
import static ru.bratatra.game.enums.State.RUNNING_RIGHT_AND_DOWN;
import static ru.bratatra.game.enums.State.RUNNING_RIGHT_AND_UP;
import static ru.bratatra.game.enums.State.STANDING;
import static ru.bratatra.game.enums.State.UP;

public class MapScreen implements Screen, ContactListener {

    /**
     * Fixed physics step: stepWorld always advances the world by exactly this much, however long
     * the frame took.
     */
    static final float STEP_TIME = 1f / 60;
    /**
     * Preferences store that the counters, the sound flag, the unlocked level and the saved
     * control layout are read from and written to.
     */
    Preferences prefs = Gdx.app.getPreferences("MyDataWW1");
    public MyGame myGame;
    MySkin mySkin;
    MyRectangle darkRect;
    MyButton buttonPause, buttonExit, buttonBox, buttonBomb, buttonSound, buttonContinue;
    MyButton buttonTarget, buttonJump, buttonGrenade;
    PlaneHero planeHero;
    public Hero hero;
    public Coin coinIcon;
    Icon grenadeIcon;
    public Label labelCoins, labelGrenade, labelBombs, labelBoxes;
    Label labelExit, labelContinue, labelGameOver;
    public int coins;
    /**
     * The grenade count starts at 5 on every screen creation and is not loaded from preferences,
     * unlike boxes and bombs, which the constructor reads.
     */
    public int grenade = 5, boxes, bombs;
    public int num_hero;
    boolean gameOver = false;
    /**
     * Highest unlocked level from preferences; createPortal unlocks every portal numbered up to it
     * and spawns the hero at the one equal to it.
     */
    int level;

    private Touchpad touchpad;
    private Touchpad.TouchpadStyle touchpadStyle;
    public float speedEnemy = -0.3f;

    /**
     * Bullets currently in flight; updateBullets walks this list and returns each one whose user
     * data is no longer alive to bulletPoolHero.
     */
    public final Array<BulletHero> activeBulletsHero = new Array<BulletHero>();
    public final BulletPoolHero bulletPoolHero = new BulletPoolHero(this);

    /**
     * Grenades currently in flight, recycled into grenadePool by updateGrenade on the same alive
     * rule as bullets.
     */
    public final Array<Grenade> activeGrenades = new Array<Grenade>();
    public final GrenadePoolMap grenadePool = new GrenadePoolMap(this);

    FPSLogger fps = new FPSLogger();

    public Stage stage, stageUI;
    ExtendViewport extendViewport;
    InputMultiplexer multiplexer;
    private TmxMapLoader maploader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer renderer;
    int mapWidth, mapHeight;

    /**
     * Firing parameters read each time the target button is pressed; none is assigned in this
     * class, so they hold whatever outside code stored in them.
     */
    public float shootDelay, timeBulletAlive, bulletHeroSpeed;
    public int bulletHeroRepeatTimes;
    public float bulletHeroRepeatTimesDelay;


    /**
     * While true, render skips physics, hero logic and world actions, but the UI stage still acts
     * so the pause menu stays usable.
     */
    boolean paused = false;

    /**
     * Last touchpad knob offsets, each in the range -1 to 1, written by the touchpad's
     * ChangeListener and read every frame by updateHero.
     */
    float deltaX = 0, deltaY = 0;

    public int switchEnemy = 0;

    /**
     * Frame time not yet consumed by whole physics steps, carried from one frame to the next by
     * stepWorld.
     */
    float accumulator = 0f;
    public World world;
    Box2DDebugRenderer debug2Drenderer;

    /**
     * Control layout in UI pixels, filled by setButtonsPosition from defaults or from saved
     * preference values.
     */
    float touchpadPosX, touchpadPosY, touchpadWH;
    float buttonTargetPosX, buttonJumpPosX, buttonGrenadePosX, buttonTargetPosY, buttonJumpPosY,
            buttonGrenadePosY, buttonTargetWH,
            buttonJumpWH, buttonGrenadeWH;

    /**
     * Builds the whole screen at once; the order of the create calls below matters because each
     * step uses objects made by the one before it.
     */
    public MapScreen(MyGame myGame, MySkin mySkin) {
        this.myGame = myGame;
        this.mySkin = mySkin;

        // Catching the back key keeps the platform from closing the app on back.
        Gdx.input.setCatchBackKey(true);

        if (!myGame.soundOff) {
            myGame.musicMainScreen.setLooping(true);
            myGame.musicMainScreen.play();
        }

        // Saved counters with defaults of 3 bombs, 3 boxes, 0 coins and hero skin 0 when no value
        // has been stored yet.
        bombs = prefs.getInteger("bombs", 3);
        boxes = prefs.getInteger("boxes", 3);
        coins = prefs.getInteger("coins", 0);
        num_hero = prefs.getInteger("hero", 0);

        level = prefs.getInteger("level", 1);

        // The world stage uses an ExtendViewport in world units, while the HUD uses a
        // ScreenViewport in pixels, so HUD sizes are multiples of MyGame.HEIGHTUI30 instead.
        extendViewport = new ExtendViewport(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        stage = new Stage(extendViewport, myGame.polygonSpriteBatch);
        stageUI = new Stage(new ScreenViewport(), myGame.batch);

        // The UI stage is added first, so HUD widgets get touches before the world stage; a touch
        // the UI does not handle falls through to the world stage.
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);

        maploader = new TmxMapLoader();
        map = maploader.load("tilesets/map.tmx");
        // A unit scale of 1/720 draws 720 map pixels as one world unit, the same factor that
        // mapWidth and createGround divide by.
        renderer = new OrthogonalTiledMapRenderer(map, 1 / 720f);

        System.out.println("level " + level);

        MapProperties mapProperties = map.getProperties();

        // The map's "width" and "height" properties are multiplied by the tile size below to get
        // pixel extents.
        int mapPixelWidth = mapProperties.get("width", Integer.class);
        int mapPixelHeight = mapProperties.get("height", Integer.class);
        int tileWidth = mapProperties.get("tilewidth", Integer.class);
        int tileHeight = mapProperties.get("tileheight", Integer.class);

        // Converts the map size to world units by the 720 factor, truncated to int; for example
        // 100 tiles of 72 pixels give 7200 / 720 = 10 world units.
        mapWidth = (int) ((mapPixelWidth * tileWidth) / 720f);
        mapHeight = (int) ((mapPixelHeight * tileHeight) / 720f);

        // Gravity pulls down at 10 world units per second squared; the screen registers itself so
        // beginContact and preSolve see every contact.
        world = new World(new Vector2(0, -10), true);
        world.setContactListener(this);
        debug2Drenderer = new Box2DDebugRenderer();

        // Ground and portals need the world and the stage, the hero is spawned inside
        // createPortal, and the buttons and touchpad must exist before setButtonsPosition moves
        // them.
        createGround();
        createPortal();
        createButtonsAndLabels();
        createTouchpad();

        // Runs last because it overrides the positions and sizes that createButtonsAndLabels and
        // createTouchpad just set.
        setButtonsPosition();

    }

    /**
     * Creates a Portal actor for each object in the "portal_obj" layer, numbering them 1, 2, 3 in
     * the layer's own order, so the object order in the map decides which portal opens which
     * level.
     */
    public void createPortal() {

        MapObjects portalObjects = map.getLayers().get("portal_obj").getObjects();

        // The running counter is each portal's level number and is compared with the saved level
        // to decide its lock state.
        int level_count = 1;

        for (MapObject mapObject : portalObjects) {
            Portal portal = new Portal(this, mapObject);
            stage.addActor(portal);
            portal.level = level_count;
            portal.setZIndex(0);
            portal.skeleton.setAttachment("number", "" + portal.level);
            // Odd-numbered portals loop "portal1" and even ones loop "portal2"; for example portal
            // 3 gets "portal1".
            if (level_count % 2 != 0)
                portal.state.setAnimation(0, "portal1", true);
            else
                portal.state.setAnimation(0, "portal2", true);
            // Portals below the saved level are unlocked, and the one equal to it is also unlocked
            // and gets the hero; higher ones keep the lock state Portal gave them. With level 2,
            // portal 1 is unlocked, portal 2 is unlocked with the hero beside it, and portal 3
            // onward stay as built.
            if (level_count < level) {
                portal.isLocked = false;
                portal.skeleton.setAttachment("lock", null);
            } else if (level_count == level) {
                // The hero is created only here, 0.6 units left of this portal's body and 1.5
                // units up, so a hero exists only if some portal's number equals the saved level.
                createHero(0.2f, 0.5f, portal.body.getPosition().x - 0.6f, 1.5f);
                portal.isLocked = false;
                portal.skeleton.setAttachment("lock", null);
            }
            level_count++;
        }

    }

    /**
     * Shows the pause menu: a dark overlay at 90% alpha, home and continue buttons with captions,
     * and a "paused" title, all on the UI stage. The caller sets paused to true first.
     */
    public void gamePaused() {
        darkRect = new MyRectangle(0, 0, stageUI.getWidth(), stageUI.getHeight(), Color.BLACK);
        darkRect.setSize(stageUI.getWidth(), stageUI.getHeight());
        darkRect.setPosition(0, 0);
        darkRect.addAction(Actions.alpha(0.9f));
        stageUI.addActor(darkRect);

        // Counters are saved on pause, so spending bombs or boxes before a pause is already stored
        // if the player then leaves through home.
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();

        // Stops the touchpad from taking input while the overlay is up; the continue handler turns
        // it back on.
        touchpad.setTouchable(Touchable.disabled);

        buttonExit = new MyButton();
        buttonExit.button_home();
        buttonExit.setSize(MyGame.HEIGHTUI30 * 5, MyGame.HEIGHTUI30 * 5);
        buttonExit.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 9.5f, stageUI.getHeight() / 2 - MyGame.HEIGHTUI30 * 5);
        // Leaving for the main screen stops the map music only when sound is on, then replaces
        // this screen with a new MainScreen and disposes this one.
        buttonExit.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!myGame.soundOff)
                    myGame.musicMainScreen.stop();
                myGame.setScreen(new MainScreen(myGame, mySkin));
                dispose();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonExit);

        buttonContinue = new MyButton();
        buttonContinue.button_play();
        buttonContinue.setSize(MyGame.HEIGHTUI30 * 5, MyGame.HEIGHTUI30 * 5);
        buttonContinue.setPosition(stageUI.getWidth() / 2 + MyGame.HEIGHTUI30 * 4.5f, stageUI.getHeight() / 2 - MyGame.HEIGHTUI30 * 5);
        // Resumes play by clearing paused and re-enabling the touchpad, then removes every actor
        // gamePaused added, so the next pause builds a fresh set.
        buttonContinue.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                paused = false;

                touchpad.setTouchable(Touchable.enabled);

                // Each removal is null-checked because these fields stay null until gamePaused has
                // run at least once.
                if (buttonContinue != null) buttonContinue.remove();
                if (labelGameOver != null) labelGameOver.remove();
                if (labelContinue != null) labelContinue.remove();
                if (buttonExit != null) buttonExit.remove();
                if (labelExit != null) labelExit.remove();
                if (darkRect != null) darkRect.remove();

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        stageUI.addActor(buttonContinue);

        // The title sits one UI unit above the continue button and is centred horizontally on the
        // screen.
        labelGameOver = new Label("paused", myGame.labelStyle);
        labelGameOver.setSize(MyGame.HEIGHTUI30 * 5, MyGame.HEIGHTUI30 * 1);
        labelGameOver.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 2.5f,
                buttonContinue.getY() + buttonContinue.getHeight() + MyGame.HEIGHTUI30 * 1);
        labelGameOver.setAlignment(Align.center);
        // Captions do not receive touches, so a tap on one reaches whatever actor lies beneath it.
        labelGameOver.setTouchable(Touchable.disabled);
        stageUI.addActor(labelGameOver);

        labelExit = new Label("home", myGame.labelStyle);
        labelExit.setSize(buttonExit.getWidth(), buttonExit.getHeight());
        labelExit.setPosition(buttonExit.getX(), buttonExit.getY() - buttonExit.getHeight());
        labelExit.setAlignment(Align.center);
        labelExit.setTouchable(Touchable.disabled);
        stageUI.addActor(labelExit);

        labelContinue = new Label("continue", myGame.labelStyle);
        labelContinue.setSize(buttonContinue.getWidth(), buttonContinue.getHeight());
        labelContinue.setPosition(buttonContinue.getX(), buttonContinue.getY() - buttonContinue.getHeight());
        labelContinue.setAlignment(Align.center);
        labelContinue.setTouchable(Touchable.disabled);
        stageUI.addActor(labelContinue);

    }

    /**
     * Fires one hero bullet: it takes a bullet from the pool, aims it from the hero's shotFromBone
     * toward shotToBone at bulletHeroSpeed with lifetime timeBulletAlive, and registers it so
     * updateBullets can recycle it later.
     */
    public void createAndMoveBullet() {

        if (!myGame.soundOff) myGame.ak47.play();

        BulletHero bullet = bulletPoolHero.obtain();

        bullet.switchBullet(0);

        // The sprite is flipped only when the hero's skeleton faces left.
        if (hero.skeleton.getFlipX()) {
            bullet.sprite.setFlip(true, false);
        }

        // The two short values are the collision filter bits passed to the bullet; the direction
        // comes from the two bones' world positions.
        bullet.fire(hero.shotFromBone.getWorldX(), hero.shotFromBone.getWorldY(),
                hero.shotToBone.getWorldX(), hero.shotToBone.getWorldY(), bulletHeroSpeed,
                (short) 128, (short) 64, timeBulletAlive);

        // Without this add, updateBullets would never see the bullet, so it would never return to
        // the pool.
        activeBulletsHero.add(bullet);
    }

    /**
     * Throws one grenade from the hero's centre; the launch velocity depends on the hero's state
     * and facing, and the grenade is tracked in activeGrenades until its user data is no longer
     * alive.
     */
    public void createAndMoveGrenade() {

        if (!myGame.soundOff) myGame.grenade_sound.play();

        Grenade grenade = grenadePool.obtain();

        // Velocity table: running diagonally up gives (2.5, 3.5), UP gives a steep (1.0, 4.5), and
        // every other state gives (2.5, 2.5).
        float velocityX = 2.5f;
        float velocityY;
        if (hero.currentState == RUNNING_RIGHT_AND_UP || hero.currentState == RUNNING_LEFT_AND_UP)
            velocityY = 3.5f;
        else if (hero.currentState == State.UP) {
            velocityY = 4.5f;
            velocityX = 1.0f;
        } else
            velocityY = 2.5f;

        // Only the horizontal part is mirrored for a left-facing hero; for example a left-facing
        // hero in UP throws at (-1.0, 4.5).
        if (hero.skeleton.getFlipX()) {
            velocityX = -velocityX;
        }

        // The start point is the centre of the hero actor's bounds; boom is then called on the
        // grenade with this screen.
        grenade.fire(hero.getX() + hero.getWidth() / 2f, hero.getY() + hero.getHeight() / 2f, velocityX, velocityY);
        grenade.boom(this);

        activeGrenades.add(grenade);
    }

    /**
     * Builds the HUD: the fire, grenade and jump buttons on the right, the bomb, box, pause and
     * sound buttons along the top, and the coin and grenade icons with count labels. All sizes are
     * multiples of MyGame.HEIGHTUI30, so they scale with the screen height it was computed from.
     */
    public void createButtonsAndLabels() {

        buttonTarget = new MyButton();
        buttonTarget.button_target();
        buttonTarget.setSize(MyGame.HEIGHTUI30 * 8, MyGame.HEIGHTUI30 * 8);
        buttonTarget.setPosition(stageUI.getWidth() - MyGame.HEIGHTUI30 * 9, MyGame.HEIGHTUI30);
        buttonTarget.addAction(Actions.alpha(0.5f));
        // The fire button shoots continuously while held: touchDown installs a repeating action on
        // the button and touchUp removes it.
        buttonTarget.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // clearActions stops the repeating fire action; the tint and alpha are then put
                // back, and the shoot animation on track 1 is cleared.
                buttonTarget.clearActions();
                buttonTarget.addAction(Actions.parallel(Actions.color(Color.WHITE),
                        Actions.alpha(0.5f)));

                hero.state.clearTrack(1);

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Holding fire is refused after game over or while paused; returning false then
                // means touchUp is not delivered for that press.
                if (!gameOver && !paused) {
                    buttonTarget.addAction(Actions.parallel(Actions.color(Color.RED),
                            Actions.alpha(0.5f)));

                    Action shootAction = new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (!hero.isAlreadyDead && !paused) {
                                hero.state.setAnimation(1, "shoot", true);
                                createAndMoveBullet();
                            }
                            return true;
                        }
                    };

                    Action action = new Action() {
                        @Override
                        public boolean act(float delta) {
                            hero.state.setEmptyAnimation(1, 0);
                            return true;
                        }
                    };

                    // One cycle is bulletHeroRepeatTimes shots, each followed by shootDelay, then
                    // the shoot animation is cleared and the button waits
                    // bulletHeroRepeatTimesDelay before the next cycle. With 3 shots, a 0.1 s
                    // delay and a 0.5 s pause, that is three shots 0.1 s apart and then a 0.5 s
                    // gap, repeated until release.
                    RepeatAction repeatAction = Actions.forever(Actions.sequence(Actions.repeat(bulletHeroRepeatTimes, Actions.sequence(shootAction, Actions.delay(shootDelay))), action, Actions.delay(bulletHeroRepeatTimesDelay)));
                    buttonTarget.addAction(repeatAction);

                    // Returning true makes scene2d send touchUp to this listener, and that is the
                    // only thing that stops the fire loop.
                    return true;
                }

                return false;
            }
        });
        stageUI.addActor(buttonTarget);

        buttonGrenade = new MyButton();
        buttonGrenade.button_grenade();
        buttonGrenade.setSize(MyGame.HEIGHTUI30 * 6, MyGame.HEIGHTUI30 * 6);
        buttonGrenade.setPosition(stageUI.getWidth() - MyGame.HEIGHTUI30 * 16, MyGame.HEIGHTUI30);
        buttonGrenade.addAction(Actions.alpha(0.5f));
        // Each press throws one grenade at once and tints the button red; release restores white
        // at half alpha.
        buttonGrenade.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                buttonGrenade.addAction(Actions.parallel(Actions.color(Color.WHITE),
                        Actions.alpha(0.5f)));

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!gameOver && !paused) {

                    buttonGrenade.addAction(Actions.parallel(Actions.color(Color.RED),
                            Actions.alpha(0.5f)));

                    createAndMoveGrenade();

                    return true;
                }

                return false;
            }
        });
        stageUI.addActor(buttonGrenade);

        buttonJump = new MyButton();
        buttonJump.button_jump();
        buttonJump.setSize(MyGame.HEIGHTUI30 * 6, MyGame.HEIGHTUI30 * 6);
        buttonJump.setPosition(stageUI.getWidth() - MyGame.HEIGHTUI30 * 8,
                MyGame.HEIGHTUI30 * 10);
        buttonJump.addAction(Actions.alpha(0.5f));
        // Jump is gated on the hero being alive rather than on gameOver, and on the game not being
        // paused.
        buttonJump.addListener(new InputListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                buttonJump.addAction(Actions.parallel(Actions.color(Color.WHITE),
                        Actions.alpha(0.5f)));

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!hero.isAlreadyDead && !paused) {
                    buttonJump.addAction(Actions.parallel(Actions.color(Color.RED),
                            Actions.alpha(0.5f)));

                    // The upward impulse of 5 is applied only when the hero is not already in
                    // JUMPING, so a press in mid-air does nothing beyond tinting the button.
                    if (hero.currentState != State.JUMPING) {

                        if (!myGame.soundOff) myGame.grenade_sound.play();

                        hero.body.applyLinearImpulse(new Vector2(0, 5f),
                                hero.body.getWorldCenter(), true);
                    }

                    return true;
                }

                return false;
            }
        });
        stageUI.addActor(buttonJump);

        buttonBomb = new MyButton();
        buttonBomb.button_bomb();
        buttonBomb.setSize(MyGame.HEIGHTUI30 * 3, MyGame.HEIGHTUI30 * 3);
        buttonBomb.setPosition(MyGame.HEIGHTUI30 * 13, stageUI.getHeight() - MyGame.HEIGHTUI30 * 4);
        // Calls a bombing run from planeHero: it needs the game running, no run already in
        // progress and at least one bomb, then spends one bomb and refreshes its label.
        buttonBomb.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!gameOver && !paused && !planeHero.bombing && bombs > 0) {

                    // The button stays red at half alpha for 4 seconds, then turns back to white
                    // at full alpha.
                    buttonBomb.addAction(Actions.sequence(Actions.parallel(Actions.color(Color.RED),
                            Actions.alpha(0.5f)),
                            Actions.delay(4f),
                            Actions.parallel(Actions.color(Color.WHITE),
                                    Actions.alpha(1f))));

                    bombs--;

                    labelBombs.setText(bombs + " ");

                    planeHero.bombing();
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        buttonBox = new MyButton();
        buttonBox.button_box();
        buttonBox.setSize(MyGame.HEIGHTUI30 * 3, MyGame.HEIGHTUI30 * 3);
        buttonBox.setPosition(MyGame.HEIGHTUI30 * 9, stageUI.getHeight() - MyGame.HEIGHTUI30 * 4);
        // Same flow as the bomb button, but it spends a box and calls planeHero.box instead.
        buttonBox.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!gameOver && !paused && !planeHero.bombing && boxes > 0) {

                    buttonBox.addAction(Actions.sequence(Actions.parallel(Actions.color(Color.RED),
                            Actions.alpha(0.5f)),
                            Actions.delay(4f),
                            Actions.parallel(Actions.color(Color.WHITE),
                                    Actions.alpha(1f))));

                    boxes--;

                    labelBoxes.setText(boxes + " ");

                    planeHero.box();
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        buttonPause = new MyButton();
        buttonPause.button_pause();
        buttonPause.setSize(MyGame.HEIGHTUI30 * 3, MyGame.HEIGHTUI30 * 3);
        buttonPause.setPosition(MyGame.HEIGHTUI30 * 1, stageUI.getHeight() - MyGame.HEIGHTUI30 * 4);
        // Opens the pause menu once; a second press while paused or after game over is ignored.
        buttonPause.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!gameOver && !paused) {
                    paused = true;
                    gamePaused();
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonPause);

        buttonSound = new MyButton();
        if (!myGame.soundOff)
            buttonSound.button_sound_on();
        else
            buttonSound.button_sound_off();
        buttonSound.setSize(MyGame.HEIGHTUI30 * 3, MyGame.HEIGHTUI30 * 3);
        buttonSound.setPosition(MyGame.HEIGHTUI30 * 5, stageUI.getHeight() - MyGame.HEIGHTUI30 * 4);
        // Toggles sound: it swaps the button image, flips myGame.soundOff and stops or restarts
        // the map music.
        buttonSound.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!myGame.soundOff) {
                    buttonSound.button_sound_off();
                    myGame.soundOff = true;
                    myGame.musicMainScreen.stop();
                } else {
                    buttonSound.button_sound_on();
                    myGame.soundOff = false;
                    myGame.musicMainScreen.play();
                }

                // The new sound setting is written and flushed at once, so it survives a restart.
                prefs.putBoolean("soundOff", myGame.soundOff);
                prefs.flush();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonSound);

        grenadeIcon = new Icon();
        grenadeIcon.grenadeIcon();
        grenadeIcon.setSize(MyGame.HEIGHTUI30 * 3, MyGame.HEIGHTUI30 * 3);
        grenadeIcon.setPosition(stageUI.getWidth() - MyGame.HEIGHTUI30 * 4,
                stageUI.getHeight() - MyGame.HEIGHTUI30 * 8);
        stageUI.addActor(grenadeIcon);

        coinIcon = new Coin();
        coinIcon.setSize(MyGame.HEIGHTUI30 * 3, MyGame.HEIGHTUI30 * 3);
        coinIcon.setPosition(stageUI.getWidth() - MyGame.HEIGHTUI30 * 4,
                stageUI.getHeight() - MyGame.HEIGHTUI30 * 4);
        stageUI.addActor(coinIcon);
        // The origin is set to the centre so that any scaling or rotation of the coin icon happens
        // around its middle.
        coinIcon.setOrigin(Align.center);

        // Each count label has its icon's size and is placed half an icon height below it,
        // centred, so the number overlaps the icon's lower half.
        labelBombs = new Label("" + bombs, myGame.labelStyle);
        labelBombs.setSize(buttonBomb.getWidth(), buttonBomb.getHeight());
        labelBombs.setPosition(buttonBomb.getX(),
                buttonBomb.getY() - buttonBomb.getHeight() / 2f);
        labelBombs.setAlignment(Align.center);
        labelBombs.setTouchable(Touchable.disabled);

        labelBoxes = new Label("" + boxes, myGame.labelStyle);
        labelBoxes.setSize(buttonBox.getWidth(), buttonBox.getHeight());
        labelBoxes.setPosition(buttonBox.getX(),
                buttonBox.getY() - buttonBox.getHeight() / 2f);
        labelBoxes.setAlignment(Align.center);
        labelBoxes.setTouchable(Touchable.disabled);

        labelCoins = new Label(coins + "", myGame.labelStyle);
        labelCoins.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        labelCoins.setPosition(coinIcon.getX(),
                coinIcon.getY() - coinIcon.getHeight() / 2f);
        labelCoins.setAlignment(Align.center);
        labelCoins.setTouchable(Touchable.disabled);
        stageUI.addActor(labelCoins);

        labelGrenade = new Label("" + grenade, myGame.labelStyle);
        labelGrenade.setSize(grenadeIcon.getWidth(), grenadeIcon.getHeight());
        labelGrenade.setPosition(grenadeIcon.getX(),
                grenadeIcon.getY() - grenadeIcon.getHeight() / 2f);
        labelGrenade.setAlignment(Align.center);
        labelGrenade.setTouchable(Touchable.disabled);

    }

    /**
     * Builds the movement touchpad; its only job is to copy the knob offsets into deltaX and
     * deltaY for updateHero.
     */
    public void createTouchpad() {

        touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = mySkin.getDrawable("touchBackground");
        touchpadStyle.knob = mySkin.getDrawable("touchKnob");

        // The knob's minimum size of 5 UI units sets how large the knob draws inside the 12-unit
        // pad.
        touchpadStyle.knob.setMinWidth(MyGame.HEIGHTUI30 * 5);
        touchpadStyle.knob.setMinHeight(MyGame.HEIGHTUI30 * 5);

        // A dead zone of 0 means any knob movement at all gives non-zero offsets.
        touchpad = new Touchpad(0, touchpadStyle);
        touchpad.setBounds(MyGame.HEIGHTUI30, MyGame.HEIGHTUI30, MyGame.HEIGHTUI30 * 12,
                MyGame.HEIGHTUI30 * 12);
        // Knob percentages run from -1 to 1 on each axis; for example the knob pushed halfway
        // right gives deltaX = 0.5.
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
     * Decides the final layout of the fire, grenade and jump buttons and the touchpad: each has a
     * default in UI units, replaced by a saved preference value when one exists.
     */
    public void setButtonsPosition() {

        buttonTargetPosX = stageUI.getWidth() - MyGame.HEIGHTUI30 * 16;
        buttonJumpPosX = stageUI.getWidth() - MyGame.HEIGHTUI30 * 7;
        buttonGrenadePosX = stageUI.getWidth() - MyGame.HEIGHTUI30 * 23;
        buttonTargetPosY = MyGame.HEIGHTUI30;
        buttonJumpPosY = MyGame.HEIGHTUI30;
        buttonGrenadePosY = MyGame.HEIGHTUI30;

        // A stored float under each key wins over the default; with nothing stored the default
        // stays. For example, with HEIGHTUI30 = 24 on a 1280-wide UI the fire button defaults to x
        // = 1280 - 384 = 896.
        buttonTargetPosX = prefs.getFloat("buttonTargetPosX", buttonTargetPosX);
        buttonJumpPosX = prefs.getFloat("buttonJumpPosX", buttonJumpPosX);
        buttonGrenadePosX = prefs.getFloat("buttonGrenadePosX", buttonGrenadePosX);
        buttonTargetPosY = prefs.getFloat("buttonTargetPosY", buttonTargetPosY);
        buttonJumpPosY = prefs.getFloat("buttonJumpPosY", buttonJumpPosY);
        buttonGrenadePosY = prefs.getFloat("buttonGrenadePosY", buttonGrenadePosY);

        buttonTarget.setPosition(buttonTargetPosX, buttonTargetPosY);
        buttonGrenade.setPosition(buttonGrenadePosX, buttonGrenadePosY);
        buttonJump.setPosition(buttonJumpPosX, buttonJumpPosY);

        // Buttons are square, so one saved value per button sets both width and height.
        buttonTargetWH = MyGame.HEIGHTUI30 * 8;
        buttonJumpWH = MyGame.HEIGHTUI30 * 6;
        buttonGrenadeWH = MyGame.HEIGHTUI30 * 6;

        buttonTargetWH = prefs.getFloat("buttonTargetWH", buttonTargetWH);
        buttonJumpWH = prefs.getFloat("buttonJumpWH", buttonJumpWH);
        buttonGrenadeWH = prefs.getFloat("buttonGrenadeWH", buttonGrenadeWH);

        buttonTarget.setSize(buttonTargetWH, buttonTargetWH);
        buttonJump.setSize(buttonJumpWH, buttonJumpWH);
        buttonGrenade.setSize(buttonGrenadeWH, buttonGrenadeWH);

        touchpadPosX = MyGame.HEIGHTUI30;
        touchpadPosY = MyGame.HEIGHTUI30;
        touchpadWH = MyGame.HEIGHTUI30 * 12;

        touchpadPosX = prefs.getFloat("touchpadPosX", touchpadPosX);
        touchpadPosY = prefs.getFloat("touchpadPosY", touchpadPosY);
        touchpadWH = prefs.getFloat("touchpadWH", touchpadWH);

        // The touchpad defaults to the same 1-unit offset and 12-unit size that createTouchpad
        // used, unless saved values exist.
        touchpad.setBounds(touchpadPosX, touchpadPosY, touchpadWH,
                touchpadWH);

    }

    /**
     * Creates the hero actor, adds it to the world stage, sets its gun from this screen's fields
     * and picks a skeleton skin from num_hero.
     */
    public void createHero(float worldX, float worldY, float x, float y) {

        hero = new Hero(this, worldX, worldY, x, y);
        // The first two arguments are also used as the actor's width and height.
        hero.setSize(worldX, worldY);
        stage.addActor(hero);
        hero.setGun(this);

        // Skins by saved index: 0 "sausage", 1 "pig", 2 "cow", 3 "chicken"; any other index leaves
        // the skeleton's current skin.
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
     * Turns every rectangle in the "ground_obj" layer into a static Box2D box in world units. All
     * ground bodies share one UserData marked GROUND, and one BodyDef, shape and FixtureDef are
     * reused for each rectangle.
     */
    public void createGround() {
        UserData userData = new UserData();
        userData.userDataType = UserDataType.GROUND;
        BodyDef def = new BodyDef();
        PolygonShape polygonShape = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();

        for (MapObject object : map.getLayers().get("ground_obj").getObjects()) {
            Rectangle rect = ((RectangleMapObject) object).getRectangle();
            // Size is scaled to world units first, so in the next line getWidth and getHeight are
            // already in world units while getX and getY are still in pixels and are divided
            // there.
            rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);
            def.type = BodyDef.BodyType.StaticBody;
            // Box2D positions a body at its centre, so the centre is the scaled corner plus half
            // the scaled size; for example a 1440×720 rectangle at (720, 0) becomes a 2×1 box
            // centred at (2, 0.5).
            def.position.set((rect.getX() / 720f) + (rect.getWidth() / 2f), (rect.getY() / 720f) + (rect.getHeight() / 2f));
            Body body = world.createBody(def);
            // setAsBox takes half extents, so the scaled size is halved again here.
            polygonShape.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);
            fixtureDef.shape = polygonShape;
            // Ground takes filter category 1 with mask 28668; only fixtures whose categories
            // appear in that mask collide with the ground.
            fixtureDef.filter.categoryBits = 1;
            fixtureDef.filter.maskBits = 28668;
            // The user data must be set because updateBodies and the contact callbacks cast every
            // body's user data to UserData.
            body.setUserData(userData);
            body.createFixture(fixtureDef);
        }
        polygonShape.dispose();
    }

    /**
     * Advances physics in fixed 1/60 s steps using the frame time from Gdx.graphics, carrying any
     * remainder to the next frame so the simulation speed does not depend on the frame rate.
     */
    private void stepWorld() {
        float delta = Gdx.graphics.getDeltaTime();

        // A long frame counts as at most 0.25 s, so a one-second stall runs 15 steps instead of
        // 60.
        accumulator += Math.min(delta, 0.25f);

        // For example a 0.04 s frame runs two steps and leaves about 0.0067 s in the accumulator.
        while (accumulator >= STEP_TIME) {
            accumulator -= STEP_TIME;
            world.step(STEP_TIME, 6, 2);
        }
    }

    /**
     * Returns grenades whose user data is no longer alive to the pool so they can be reused.
     */
    public void updateGrenade() {
        int i = activeGrenades.size;
        // Walking from the end lets removeIndex shift only elements that were already checked, so
        // no grenade is skipped.
        while (--i >= 0) {
            Grenade grenade = activeGrenades.get(i);
            if (!grenade.userData.alive) {
                activeGrenades.removeIndex(i);
                grenadePool.free(grenade);
            }
        }
    }

    /**
     * Same backward sweep as updateGrenade, for hero bullets and bulletPoolHero.
     */
    public void updateBullets() {
        int i = activeBulletsHero.size;
        while (--i >= 0) {
            BulletHero bullet = activeBulletsHero.get(i);
            if (!bullet.userData.alive) {
                activeBulletsHero.removeIndex(i);
                bulletPoolHero.free(bullet);
            }
        }
    }

    /**
     * Runs each frame after the physics step: it keeps the hero inside the visible left edge and
     * the map's right edge, picks a movement state from the touchpad and vertical speed, and sets
     * horizontal velocity from that state.
     */
    public void updateHero() {

        if (hero != null) {

            // The left limit follows the camera, so the hero cannot walk back past the screen's
            // left edge; either clamp zeroes horizontal speed and moves the body to the limit,
            // keeping its vertical position and zero rotation.
            if (hero.body.getPosition().x < stage.getCamera().position.x - MyGame.CAMERA_WIDTH / 2f + ((UserData) hero.body.getUserData()).width) {
                hero.body.setLinearVelocity(0, hero.body.getLinearVelocity().y);
                hero.body.setTransform(stage.getCamera().position.x - MyGame.CAMERA_WIDTH / 2f + ((UserData) hero.body.getUserData()).width, hero.body.getPosition().y, 0);
            } else if (hero.body.getPosition().x > mapWidth - ((UserData) hero.body.getUserData()).width) {
                hero.body.setLinearVelocity(0, hero.body.getLinearVelocity().y);
                hero.body.setTransform(mapWidth - ((UserData) hero.body.getUserData()).width, hero.body.getPosition().y, 0);
            }

            // The (int) cast truncates, so only a vertical speed of 1 or more in size switches to
            // JUMPING; for example -0.7 becomes 0. The ground states need vertical speed exactly
            // 0. Knob (0.6, 0.1) gives run right, (0.6, 0.5) run right and up, (0, 0.9) UP, and a
            // centred knob STANDING. Each branch skips when the hero is already in that state, so
            // the setter runs only on a change.
            if ((int) hero.body.getLinearVelocity().y != 0 && hero.currentState != JUMPING) hero.setJumping();
            else if (deltaX == 0 && deltaY == 0 && hero.currentState != STANDING && hero.body.getLinearVelocity().y == 0)
                hero.setStand();
            else if (deltaX > 0 && deltaY < 0.25f && deltaY > -0.25f && hero.currentState != RUNNING_RIGHT && hero.body.getLinearVelocity().y == 0)
                hero.setRunRight();
            else if (deltaX > 0 && deltaY > 0.25f && deltaY < 0.85f && hero.currentState != RUNNING_RIGHT_AND_UP && hero.body.getLinearVelocity().y == 0)
                hero.setRunRightAndUp();
            else if (deltaX > 0 && deltaY < -0.25f && deltaY > -0.85f && hero.currentState != RUNNING_RIGHT_AND_DOWN && hero.body.getLinearVelocity().y == 0)
                hero.setRunRightAndDown();
            else if (deltaX < 0 && deltaY < 0.25f && deltaY > -0.25f && hero.currentState != RUNNING_LEFT && hero.body.getLinearVelocity().y == 0)
                hero.setRunLeft();
            else if (deltaX < 0 && deltaY > 0.25f && deltaY < 0.85f && hero.currentState != RUNNING_LEFT_AND_UP && hero.body.getLinearVelocity().y == 0)
                hero.setRunLeftAndUp();
            else if (deltaX < 0 && deltaY < -0.25f && deltaY > -0.85f && hero.currentState != RUNNING_LEFT_AND_DOWN && hero.body.getLinearVelocity().y == 0)
                hero.setRunLeftAndDown();
            else if (deltaY > 0.85f && hero.currentState != UP && hero.body.getLinearVelocity().y == 0) hero.setUp();
            else if (deltaY < -0.85f && hero.currentState != State.DOWN && hero.body.getLinearVelocity().y == 0)
                hero.setDown();

            // Running states move at 1 unit per second each way, standing, UP and DOWN stop
            // horizontal motion, and vertical speed is always kept.
            if (hero.currentState == RUNNING_RIGHT || hero.currentState == RUNNING_RIGHT_AND_UP || hero.currentState == RUNNING_RIGHT_AND_DOWN) {
                hero.body.setLinearVelocity(1f, hero.body.getLinearVelocity().y);
            } else if (hero.currentState == RUNNING_LEFT || hero.currentState == RUNNING_LEFT_AND_UP || hero.currentState == RUNNING_LEFT_AND_DOWN) {
                hero.body.setLinearVelocity(-1f, hero.body.getLinearVelocity().y);
            } else if (hero.currentState == STANDING || hero.currentState == UP || hero.currentState == DOWN) {
                hero.body.setLinearVelocity(0, hero.body.getLinearVelocity().y);
            } else if (hero.currentState == JUMPING) {
                // In the air the knob still steers at the faster 1.3 units per second and turns
                // the skeleton to face the direction of travel; a centred knob keeps the current
                // horizontal speed.
                if (deltaX > 0) {
                    if (hero.skeleton.getFlipX()) hero.skeleton.setFlipX(false);
                    hero.body.setLinearVelocity(1.3f, hero.body.getLinearVelocity().y);
                } else if (deltaX < 0) {
                    if (!hero.skeleton.getFlipX()) hero.skeleton.setFlipX(true);
                    hero.body.setLinearVelocity(-1.3f, hero.body.getLinearVelocity().y);
                }

                hero.body.setLinearVelocity(hero.body.getLinearVelocity().x, hero.body.getLinearVelocity().y);

            }
        }

    }

    /**
     * Copies every body's position and angle onto its actor, then moves the camera after the hero
     * and points the map renderer at the updated camera.
     */
    public void updateBodies() {
        Array<Body> bodies = new Array<Body>(world.getBodyCount());
        world.getBodies(bodies);
        for (Body body : bodies) {
            // Every body in the world must carry a UserData; bodies whose UserData has no actor
            // are skipped.
            Actor actor = ((UserData) body.getUserData()).getActor();
            if (actor != null) {
                actor.setPosition(body.getPosition().x - actor.getWidth() / 2f,
                        body.getPosition().y - actor.getHeight() / 2f);
                // Actors are placed by their lower-left corner, hence the half-size offsets above;
                // the body angle is converted from radians to degrees.
                actor.setRotation(MathUtils.radiansToDegrees * body.getAngle());
            }
        }

        // The camera centre sits a tenth of the camera width ahead of the hero, so more of the map
        // to the right is visible.
        if (hero != null) stage.getCamera().position.x = hero.body.getPosition().x + MyGame.CAMERA_WIDTH / 10f;

        // The camera centre is clamped between half a camera width and mapWidth minus half a
        // camera width, so the view never shows past either map edge.
        if (stage.getCamera().position.x > mapWidth - MyGame.CAMERA_WIDTH / 2f) {
            stage.getCamera().position.x = mapWidth - MyGame.CAMERA_WIDTH / 2f;
        } else if (stage.getCamera().position.x < MyGame.CAMERA_WIDTH / 2f) {
            stage.getCamera().position.x = MyGame.CAMERA_WIDTH / 2f;
        }

        stage.getCamera().update();

        // The renderer must get the camera after update, or the tile layers would draw with the
        // previous frame's view.
        renderer.setView((OrthographicCamera) stage.getCamera());

    }

    /**
     * Each frame clears the screen, runs the game update only when neither paused nor game over,
     * then draws the map, the world stage and the UI stage in that order, so the HUD always draws
     * on top.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.32156862745f, 0.57254901961f, 0.59607843137f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Order matters: physics first, then hero logic on the new velocities, then actor syncing
        // and camera, then pool cleanup and world actions.
        if (!gameOver) {
            if (!paused) {
                stepWorld();
                updateHero();
                updateBodies();
                updateBullets();
                updateGrenade();
                stage.act();
            }
        }

        renderer.render();
        stage.draw();
        // The UI stage acts even while paused, so the pause menu and HUD buttons keep responding.
        stageUI.act();
        stageUI.draw();

        myGame.batch.begin();
        myGame.batch.end();

    }

    /**
     * Updates both viewports to the new window size and recomputes the UI unit.
     */
    @Override
    public void resize(int width, int height) {

        stage.getViewport().update(width, height, true);
        // Integer division of the pixel height by 30, so a 1080-pixel screen gives 36. HUD actors
        // built earlier keep the sizes they were given; only actors created afterwards, such as
        // the pause menu, use the new value.
        MyGame.HEIGHTUI30 = Gdx.graphics.getHeight() / 30;
        stageUI.getViewport().update(width, height, true);

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Disposes both stages, the map, its renderer, the world and the debug renderer.
     */
    @Override
    public void dispose() {

        stage.dispose();
        stageUI.dispose();
        map.dispose();
        renderer.dispose();
        world.dispose();
        debug2Drenderer.dispose();

    }

    /**
     * Opens a level when the hero touches an unlocked portal, by handing over to
     * GdxSplashScreenGame for that portal's level number.
     */
    @Override
    public void beginContact(Contact contact) {

        short contactA = contact.getFixtureA().getFilterData().categoryBits;
        short contactB = contact.getFixtureB().getFilterData().categoryBits;

        // A contact between categories 4 and 9192 opens the level of an unlocked portal
        if ((contactA == 4 && contactB == 9192) || (contactA == 9192 && contactB == 4)) {
            // Only the fixture in category 9192 is checked for portal user data, whichever side of
            // the contact it is on.
            if (contactA == 9192) {
                UserData userData1 = (UserData) contact.getFixtureA().getBody().getUserData();
                if (userData1.userDataType == UserDataType.PORTAL) {
                    Portal p = (Portal) userData1.actor;
                    if (!p.isLocked) {
                        // The map music is stopped whether or not sound is on, before the splash
                        // screen starts loading the level.
                        myGame.musicMainScreen.stop();
                        new GdxSplashScreenGame(myGame, mySkin, p.level).downloadGameSceen();
                    }
                }
            } else {
                UserData userData1 = (UserData) contact.getFixtureB().getBody().getUserData();
                if (userData1.userDataType == UserDataType.PORTAL) {
                    Portal p = (Portal) userData1.actor;
                    if (!p.isLocked) {
                        myGame.musicMainScreen.stop();
                        new GdxSplashScreenGame(myGame, mySkin, p.level).downloadGameSceen();
                    }

                }
            }
        }

    }

    @Override
    public void endContact(Contact contact) {

    }

    /**
     * Box2D calls this before solving each touching contact, and setEnabled applies only to the
     * current step, so the decision is made again every step.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

        short contactA = contact.getFixtureA().getFilterData().categoryBits;
        short contactB = contact.getFixtureB().getFilterData().categoryBits;

        // Contacts between category 2 and categories 4 or 8 only collide while the 4/8 body is falling
        if ((contactA == 2 && contactB == 4) ||
                (contactA == 4 && contactB == 2) ||
                (contactA == 2 && contactB == 8) ||
                (contactA == 8 && contactB == 2)) {
            Fixture fixtureA = contact.getFixtureA();
            Fixture fixtureB = contact.getFixtureB();

            Body body = null;
            // The body tested is the one in category 4 or 8, never the category-2 body.
            if (contactA == 4 || contactA == 8) {
                body = fixtureA.getBody();
            } else if (contactB == 4 || contactB == 8) {
                body = fixtureB.getBody();
            }

            if (body != null) {
                // The contact is solid only when that body moves down faster than 0.1 units per
                // second; for example -0.5 collides, while -0.05, 0 or any upward speed passes
                // through.
                if (body.getLinearVelocity().y <= -0.1f) {
                    contact.setEnabled(true);
                } else {
                    contact.setEnabled(false);
                }
            } else {
                contact.setEnabled(false);
            }

        }

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
