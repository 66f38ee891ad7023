/*
 * Shows a layout editor where the player drags and resizes the three on-screen action buttons and
 * the touchpad over a tiled map background, then stores their positions and sizes in preferences.
 * The constructor builds two stages, loads the map and calls createMenu, which must create the
 * touchpad and the three controls before their plus/minus buttons can be placed. One root listener
 * on the UI stage picks the touched control by its actor name and moves it, along with its
 * plus/minus pair, while dragging. The OK and home buttons write twelve float keys. The reset
 * button restores the defaults that setButtonsPosition also uses when a key is missing.
 */
package ru.bratatra.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ru.bratatra.game.actors.Hero;
import ru.bratatra.game.actors.MyButton;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.MySkin;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Uses two stages: the world stage only frames the map through its camera, and stageUI holds every
 * control that the player can drag, resize, save or reset.
 */
public class SettingScreen implements Screen {
    private TmxMapLoader maploader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer renderer;
    /**
     * Map size in world units, which are tile pixels divided by 720 to match the renderer's unit
     * scale.
     */
    int mapWidth, mapHeight;
    MyGame myGame;
    ExtendViewport extendViewport;
    public Stage stage;
    Stage stageUI;
    public Hero hero;
    private Touchpad touchpad;
    private Touchpad.TouchpadStyle touchpadStyle;
    MySkin mySkin;
    /**
     * choosedActor is the control being dragged and is null between touches; choosedPlus and
     * choosedMinus are the size buttons that follow it.
     */
    Actor actor,choosedActor,choosedPlus,choosedMinus;
    InputMultiplexer multiplexer;
    MyButton  buttonTarget, buttonJump, buttonGrenade, buttonPlusTarget, buttonMinusTarget,buttonBack,buttonPlusGrenade, buttonMinusGrenade,buttonPlusJump,buttonMinusJump, buttonPlusTouchpad, buttonMinusTouchpad,buttonOK, buttonReset;
    /**
     * The same twelve keys are read in setButtonsPosition and written by the OK and home buttons,
     * so a key renamed in one place must be renamed in all three.
     */
    Preferences prefs = Gdx.app.getPreferences("MyDataWW1");
    /**
     * Working copies of positions and square sizes; each control is square, so one WH value sets
     * both its width and its height.
     */
    float buttonTargetWH, buttonJumpWH,buttonGrenadeWH,buttonJumpPosX,buttonGrenadePosX,  buttonJumpPosY, buttonGrenadePosY,buttonTargetPosX, buttonTargetPosY, touchpadPosX, touchpadPosY, touchpadWH;
    String nameOfActor;
    Label label;
    /**
     * Holds the three action buttons in the order target, grenade, jump, as added in
     * createGameUIButtons.
     */
    public final Array<MyButton> buttonsArray;
    /**
     * The order matters: createMenu reads stageUI's size and the HEIGHTUI30 value current at this
     * point, and setListener must run after createMenu because its listener refers to the label
     * and the plus/minus buttons.
     */
    public SettingScreen(MyGame myGame, MySkin mySkin) {
        this.buttonsArray = new Array<MyButton>();
        this.myGame = myGame;
        this.mySkin = mySkin;
        // The world viewport keeps at least CAMERA_WIDTH by CAMERA_HEIGHT world units visible,
        // while stageUI uses a ScreenViewport so the controls are laid out in screen pixels.
        extendViewport = new ExtendViewport(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        this.stage = new Stage(extendViewport,myGame.polygonSpriteBatch);
        stageUI = new Stage(new ScreenViewport(),myGame.polygonSpriteBatch);
        multiplexer = new InputMultiplexer();
        // stageUI is added first, so it gets each touch before the world stage.
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
        maploader = new TmxMapLoader();
        map = maploader.load("tilesets/main_menu.tmx");
        // A unit scale of 1/720 turns tile pixels into the same world units as mapWidth and
        // mapHeight below.
        renderer = new OrthogonalTiledMapRenderer(map,0.0013888889f);
        MapProperties prop = map.getProperties();
        int mapTileWidth = prop.get("width", Integer.class);
        int mapTileHeight = prop.get("height", Integer.class);
        int tilePixelWidth = prop.get("tilewidth", Integer.class);
        int tilePixelHeight = prop.get("tileheight", Integer.class);
        // Example: 40 tiles of 36 pixels give 1440 pixels, and 1440 / 720f = 2.0, so mapWidth is 2
        // after the cast to int; any fraction is cut off.
        mapWidth = (int) (mapTileWidth*tilePixelWidth/720f);
        mapHeight = (int) (mapTileHeight*tilePixelHeight/720f);
        createMenu();
        setListener();
    }
    /**
     * Every control gets a plus button to its upper left and a minus button to its upper right.
     * Each is 2 units square, with 1 unit of gap above the control, where a unit is HEIGHTUI30.
     * Example with a unit of 36 and a target width of 288 at x = 0: the centre is at 144, plus
     * spans 36 to 108, minus spans 180 to 252, and both sit at y = 324. Each listener rescales the
     * control and then places both buttons again with the same formulas, so they stay centred over
     * the new size.
     */
    public void createButtonsPlusMinus(){
        buttonPlusTarget = new MyButton();
        buttonPlusTarget.button_plus();
        buttonPlusTarget.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        // Needs buttonTarget's final position and size, so this method runs after
        // createGameUIButtons has called setButtonsPosition.
        buttonPlusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2-MyGame.HEIGHTUI30*3,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonPlusTarget);
        buttonPlusTarget.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Grows by 10% each tap, so 288 becomes 316.8. The x and y do not change, so the
                // control grows up and to the right from its lower left corner. There is no upper
                // or lower limit, and a tap on plus then minus returns to about the same size.
                buttonTarget.setSize(buttonTarget.getWidth()*1.1f,buttonTarget.getHeight()*1.1f);
                buttonPlusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2-MyGame.HEIGHTUI30*3,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2+MyGame.HEIGHTUI30,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        // buttonMinusTarget is created after the plus listener is added, which still works because
        // that listener only reads the field when it is tapped.
        buttonMinusTarget = new MyButton();
        buttonMinusTarget.button_minus();
        buttonMinusTarget.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonMinusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2+MyGame.HEIGHTUI30*1,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonMinusTarget);
        buttonMinusTarget.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dividing by 1.1 reverses one plus tap, for example 316.8 back to 288.
                buttonTarget.setSize(buttonTarget.getWidth()/1.1f,buttonTarget.getHeight()/1.1f);
                buttonPlusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2-MyGame.HEIGHTUI30*3,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2+MyGame.HEIGHTUI30,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        buttonPlusGrenade = new MyButton();
        buttonPlusGrenade.button_plus();
        buttonPlusGrenade.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonPlusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2-MyGame.HEIGHTUI30*3,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonPlusGrenade);
        buttonPlusGrenade.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonGrenade.setSize(buttonGrenade.getWidth()*1.1f,buttonGrenade.getHeight()*1.1f);
                buttonPlusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2-MyGame.HEIGHTUI30*3,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2+MyGame.HEIGHTUI30,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        buttonMinusGrenade = new MyButton();
        buttonMinusGrenade.button_minus();
        buttonMinusGrenade.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonMinusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2+MyGame.HEIGHTUI30*1,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonMinusGrenade);
        buttonMinusGrenade.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonGrenade.setSize(buttonGrenade.getWidth()/1.1f,buttonGrenade.getHeight()/1.1f);
                buttonPlusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2-MyGame.HEIGHTUI30*3,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2+MyGame.HEIGHTUI30,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        buttonPlusJump = new MyButton();
        buttonPlusJump.button_plus();
        buttonPlusJump.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonPlusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2-MyGame.HEIGHTUI30*3,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonPlusJump);
        buttonPlusJump.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonJump.setSize(buttonJump.getWidth()*1.1f,buttonJump.getHeight()*1.1f);
                buttonPlusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2-MyGame.HEIGHTUI30*3,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2+MyGame.HEIGHTUI30,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        buttonMinusJump = new MyButton();
        buttonMinusJump.button_minus();
        buttonMinusJump.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonMinusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2+MyGame.HEIGHTUI30*1,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonMinusJump);
        buttonMinusJump.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonJump.setSize(buttonJump.getWidth()/1.1f,buttonJump.getHeight()/1.1f);
                buttonPlusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2-MyGame.HEIGHTUI30*3,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2+MyGame.HEIGHTUI30,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        // The touchpad pair uses the same layout formulas, but it resizes the Touchpad actor
        // itself rather than a MyButton.
        buttonPlusTouchpad = new MyButton();
        buttonPlusTouchpad.button_plus();
        buttonPlusTouchpad.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonPlusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2-MyGame.HEIGHTUI30*3,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonPlusTouchpad);
        buttonPlusTouchpad.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchpad.setSize(touchpad.getWidth()*1.1f,touchpad.getHeight()*1.1f);
                buttonPlusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2-MyGame.HEIGHTUI30*3,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2+MyGame.HEIGHTUI30,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        buttonMinusTouchpad = new MyButton();
        buttonMinusTouchpad.button_minus();
        buttonMinusTouchpad.setSize(MyGame.HEIGHTUI30*2,MyGame.HEIGHTUI30*2);
        buttonMinusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2+MyGame.HEIGHTUI30*1,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
        stageUI.addActor(buttonMinusTouchpad);
        buttonMinusTouchpad.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchpad.setSize(touchpad.getWidth()/1.1f,touchpad.getHeight()/1.1f);
                buttonPlusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2-MyGame.HEIGHTUI30*3,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2+MyGame.HEIGHTUI30,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
    }
    /**
     * Computes each default from stageUI's width and HEIGHTUI30, then replaces it with the saved
     * preference if one exists, because getFloat returns the given default when a key is absent.
     * Example with a width of 1920 and a unit of 36: target x = 1920 - 576 = 1344, jump x = 1668,
     * grenade x = 1092, and every y is 36.
     */
    public void setButtonsPosition(){
        buttonTargetPosX = stageUI.getWidth()-MyGame.HEIGHTUI30*16;
        buttonJumpPosX = stageUI.getWidth()-MyGame.HEIGHTUI30*7;
        buttonGrenadePosX = stageUI.getWidth()-MyGame.HEIGHTUI30*23;
        buttonTargetPosY = MyGame.HEIGHTUI30;
        buttonJumpPosY = MyGame.HEIGHTUI30;
        buttonGrenadePosY = MyGame.HEIGHTUI30;
        // Any saved value, even one saved at another screen size, replaces the computed default
        // without adjustment.
        buttonTargetPosX = prefs.getFloat("buttonTargetPosX",buttonTargetPosX);
        buttonJumpPosX = prefs.getFloat("buttonJumpPosX",buttonJumpPosX);
        buttonGrenadePosX = prefs.getFloat("buttonGrenadePosX",buttonGrenadePosX);
        buttonTargetPosY = prefs.getFloat("buttonTargetPosY",buttonTargetPosY);
        buttonJumpPosY = prefs.getFloat("buttonJumpPosY",buttonJumpPosY);
        buttonGrenadePosY = prefs.getFloat("buttonGrenadePosY",buttonGrenadePosY);

        buttonTarget.setPosition(buttonTargetPosX,buttonTargetPosY);
        buttonGrenade.setPosition(buttonGrenadePosX,buttonGrenadePosY);
        buttonJump.setPosition(buttonJumpPosX,buttonJumpPosY);

        // Default sizes are 8 units for target and 6 for jump and grenade, for example 288 and 216
        // pixels at a unit of 36.
        buttonTargetWH = MyGame.HEIGHTUI30*8;
        buttonJumpWH = MyGame.HEIGHTUI30*6;
        buttonGrenadeWH = MyGame.HEIGHTUI30*6;
        buttonTargetWH = prefs.getFloat("buttonTargetWH",buttonTargetWH);
        buttonJumpWH = prefs.getFloat("buttonJumpWH",buttonJumpWH);
        buttonGrenadeWH = prefs.getFloat("buttonGrenadeWH",buttonGrenadeWH);
        buttonTarget.setSize(buttonTargetWH,buttonTargetWH);
        buttonJump.setSize(buttonJumpWH,buttonJumpWH);
        buttonGrenade.setSize(buttonGrenadeWH,buttonGrenadeWH);

        // Defaults place the touchpad 1 unit from the lower left corner and make it 12 units
        // square.
        touchpadPosX = MyGame.HEIGHTUI30;
        touchpadPosY = MyGame.HEIGHTUI30;
        touchpadWH = MyGame.HEIGHTUI30*12;
        touchpadPosX = prefs.getFloat("touchpadPosX",touchpadPosX);
        touchpadPosY = prefs.getFloat("touchpadPosY",touchpadPosY);
        touchpadWH = prefs.getFloat("touchpadWH",touchpadWH);
        // Replaces the zero bounds set in createTouchpad, which runs before these fields have any
        // value.
        touchpad.setBounds(touchpadPosX,touchpadPosY,touchpadWH,touchpadWH);

    }
    /**
     * The listener sits on stageUI's root, so it gets touches that bubble up from any control it
     * hits. It always returns true from touchDown, which makes scene2d send it the later drag and
     * up events for that pointer.
     */
    public void setListener(){
        stageUI.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are in root coordinates, which match stageUI coordinates, so hit can use
                // them directly. Passing false makes hit consider only touchable actors, which
                // leaves out the label.
                actor = stageUI.hit(x,y,false);
                if (actor != null) {
                    nameOfActor = actor.getName();
                    // The names compared here are those given by setName in createGameUIButtons
                    // and createTouchpad. A hit on anything else, such as a plus or minus button,
                    // selects nothing, so choosedActor stays null from the last touchUp and the
                    // drag does nothing.
                    if (nameOfActor == "buttonTarget") {
                        choosedActor = buttonTarget;
                        choosedPlus = buttonPlusTarget;
                        choosedMinus = buttonMinusTarget;
                    }  else if (nameOfActor == "buttonJump") {
                        choosedActor = buttonJump;
                        choosedPlus = buttonPlusJump;
                        choosedMinus = buttonMinusJump;
                    } else if (nameOfActor == "buttonGrenade") {
                        choosedActor = buttonGrenade;
                        choosedPlus = buttonPlusGrenade;
                        choosedMinus = buttonMinusGrenade;
                    } else if (nameOfActor == "touchpad") {
                        choosedActor = touchpad;
                        choosedPlus = buttonPlusTouchpad;
                        choosedMinus = buttonMinusTouchpad;
                    }
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if(choosedActor!=null){
                    // Centres the control on the finger. For example, a 288-pixel target dragged
                    // to (500, 400) ends at (356, 256). Its plus and minus buttons are then placed
                    // again from that new position.
                    choosedActor.setPosition(x-choosedActor.getWidth()/2,y-choosedActor.getHeight()/2);
                    choosedPlus.setPosition(choosedActor.getX()+choosedActor.getWidth()/2-MyGame.HEIGHTUI30*3,choosedActor.getY()+choosedActor.getHeight()+MyGame.HEIGHTUI30);
                    choosedMinus.setPosition(choosedActor.getX()+choosedActor.getWidth()/2+MyGame.HEIGHTUI30,choosedActor.getY()+choosedActor.getHeight()+MyGame.HEIGHTUI30);
                }
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(choosedActor!=null){
                    // Only choosedActor is cleared. The old plus/minus references stay but are not
                    // used while choosedActor is null. The label is cleared to a space, which
                    // removes a "saved" or "resetted" message.
                    choosedActor = null;
                    label.setText(" ");
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }
    /**
     * The order is required: createGameUIButtons sets positions for the controls that
     * createButtonsPlusMinus anchors to, and createSettingButtons creates the label that the
     * listeners write to.
     */
    public void createMenu(){
        createTouchpad();
        createSettingButtons();
        createGameUIButtons();
        createButtonsPlusMinus();
    }
    /**
     * The touchpad is made with a dead zone of 0 and a background drawable only, and it is set to
     * half alpha. It is named so the drag listener can find it.
     */
    public void createTouchpad(){
        touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = mySkin.getDrawable("touchBackground");
        touchpad = new Touchpad(0,touchpadStyle);
        touchpad.setName("touchpad");
        touchpad.setBounds(touchpadPosX,touchpadPosY,touchpadWH ,touchpadWH);
        stageUI.addActor(touchpad);
        touchpad.addAction(Actions.alpha(0.5f));
    }
    /**
     * OK and home both write the current x, y and width of all four controls. Reset only changes
     * what is on screen, so its defaults are not stored until OK or home is pressed.
     */
    public void createSettingButtons(){
        buttonOK = new MyButton();
        buttonOK.button_tic();
        buttonOK.setSize(MyGame.HEIGHTUI30*4,MyGame.HEIGHTUI30*4);
        buttonOK.setPosition(stageUI.getWidth()/2-MyGame.HEIGHTUI30*8,stageUI.getHeight()/2+MyGame.HEIGHTUI30*4);
        stageUI.addActor(buttonOK);
        buttonOK.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Flashes the button dark and half-transparent for 0.2 seconds, then back to white
                // and fully opaque.
                buttonOK.addAction(sequence(parallel(color(Color.BLACK), alpha(0.5f)),delay(0.2f),parallel(color(Color.WHITE), alpha(1f))));
                label.setText("saved");
                // Width is stored as the single size value because setButtonsPosition applies it
                // to both width and height.
                prefs.putFloat("buttonTargetPosX",buttonTarget.getX());
                prefs.putFloat("buttonJumpPosX",buttonJump.getX());
                prefs.putFloat("buttonGrenadePosX",buttonGrenade.getX());
                prefs.putFloat("buttonTargetPosY",buttonTarget.getY());
                prefs.putFloat("buttonJumpPosY",buttonJump.getY());
                prefs.putFloat("buttonGrenadePosY",buttonGrenade.getY());
                prefs.putFloat("buttonTargetWH",buttonTarget.getWidth());
                prefs.putFloat("buttonJumpWH",buttonJump.getWidth());
                prefs.putFloat("buttonGrenadeWH",buttonGrenade.getWidth());
                prefs.putFloat("touchpadPosX",touchpad.getX());
                prefs.putFloat("touchpadPosY",touchpad.getY());
                prefs.putFloat("touchpadWH",touchpad.getWidth());

                // flush writes the values to storage. Without it, the putFloat calls would not be
                // persisted.
                prefs.flush();
                return true;
            }
        });
        // Reset works out the same defaults as setButtonsPosition, from the current stageUI width
        // and HEIGHTUI30, but ignores saved preferences.
        buttonReset = new MyButton();
        buttonReset.button_cross1();
        buttonReset.setSize(MyGame.HEIGHTUI30*4,MyGame.HEIGHTUI30*4);
        buttonReset.setPosition(stageUI.getWidth()/2-MyGame.HEIGHTUI30*2,stageUI.getHeight()/2+MyGame.HEIGHTUI30*4);
        stageUI.addActor(buttonReset);
        buttonReset.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                buttonReset.addAction(sequence(parallel(color(Color.BLACK), alpha(0.5f)),delay(0.2f),parallel(color(Color.WHITE), alpha(1f))));
                label.setText("resetted");
                buttonTargetPosX = stageUI.getWidth()-MyGame.HEIGHTUI30*16;
                buttonJumpPosX = stageUI.getWidth()-MyGame.HEIGHTUI30*7;
                buttonGrenadePosX = stageUI.getWidth()-MyGame.HEIGHTUI30*23;
                buttonTargetPosY = MyGame.HEIGHTUI30;
                buttonJumpPosY = MyGame.HEIGHTUI30;
                buttonGrenadePosY = MyGame.HEIGHTUI30;
                buttonTarget.setPosition(buttonTargetPosX,buttonTargetPosY);
                buttonGrenade.setPosition(buttonGrenadePosX,buttonGrenadePosY);
                buttonJump.setPosition(buttonJumpPosX,buttonJumpPosY);
                buttonTargetWH = MyGame.HEIGHTUI30*8;
                buttonJumpWH = MyGame.HEIGHTUI30*6;
                buttonGrenadeWH = MyGame.HEIGHTUI30*6;
                buttonTarget.setSize(buttonTargetWH,buttonTargetWH);
                buttonJump.setSize(buttonJumpWH,buttonJumpWH);
                buttonGrenade.setSize(buttonGrenadeWH,buttonGrenadeWH);


                // After the reset, each plus/minus pair is placed again so it follows its
                // control's default position and size.
                buttonPlusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2-MyGame.HEIGHTUI30*3,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusTarget.setPosition(buttonTarget.getX()+buttonTarget.getWidth()/2+MyGame.HEIGHTUI30,buttonTarget.getY()+buttonTarget.getHeight()+MyGame.HEIGHTUI30);
                buttonPlusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2-MyGame.HEIGHTUI30*3,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusGrenade.setPosition(buttonGrenade.getX()+buttonGrenade.getWidth()/2+MyGame.HEIGHTUI30,buttonGrenade.getY()+buttonGrenade.getHeight()+MyGame.HEIGHTUI30);
                buttonPlusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2-MyGame.HEIGHTUI30*3,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusJump.setPosition(buttonJump.getX()+buttonJump.getWidth()/2+MyGame.HEIGHTUI30,buttonJump.getY()+buttonJump.getHeight()+MyGame.HEIGHTUI30);

                touchpadPosX = MyGame.HEIGHTUI30;
                touchpadPosY = MyGame.HEIGHTUI30;
                touchpadWH = MyGame.HEIGHTUI30*12;
                touchpad.setBounds(touchpadPosX,touchpadPosY,touchpadWH,touchpadWH);
                buttonPlusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2-MyGame.HEIGHTUI30*3,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
                buttonMinusTouchpad.setPosition(touchpad.getX()+touchpad.getWidth()/2+MyGame.HEIGHTUI30,touchpad.getY()+touchpad.getHeight()+MyGame.HEIGHTUI30);
                return true;
            }
        });
        // Home saves exactly like OK, then switches to a new MainScreen.
        buttonBack = new MyButton();
        buttonBack.button_home1();
        buttonBack.setSize(MyGame.HEIGHTUI30*4,MyGame.HEIGHTUI30*4);
        buttonBack.setPosition(stageUI.getWidth()/2+MyGame.HEIGHTUI30*4,stageUI.getHeight()/2+MyGame.HEIGHTUI30*4);
        stageUI.addActor(buttonBack);
        buttonBack.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("save");
                // Main screen music is stopped only when sound is on.
                if(!myGame.soundOff) myGame.musicMainScreen.stop();
                buttonBack.addAction(sequence(parallel(color(Color.BLACK), alpha(0.5f)),delay(0.2f),parallel(color(Color.WHITE), alpha(1f))));
                prefs.putFloat("buttonTargetPosX",buttonTarget.getX());
                prefs.putFloat("buttonJumpPosX",buttonJump.getX());
                prefs.putFloat("buttonGrenadePosX",buttonGrenade.getX());
                prefs.putFloat("buttonTargetPosY",buttonTarget.getY());
                prefs.putFloat("buttonJumpPosY",buttonJump.getY());
                prefs.putFloat("buttonGrenadePosY",buttonGrenade.getY());
                prefs.putFloat("buttonTargetWH",buttonTarget.getWidth());
                prefs.putFloat("buttonJumpWH",buttonJump.getWidth());
                prefs.putFloat("buttonGrenadeWH",buttonGrenade.getWidth());
                prefs.putFloat("touchpadPosX",touchpad.getX());
                prefs.putFloat("touchpadPosY",touchpad.getY());
                prefs.putFloat("touchpadWH",touchpad.getWidth());

                prefs.flush();
                myGame.setScreen(new MainScreen(myGame, mySkin));
                return true;
            }
        });
        // The label is not touchable, so hit in the drag listener passes over it and it cannot be
        // dragged. Its text changes to "saved", "resetted" or a blank space.
        label = new Label("drag buttons to set",myGame.labelStyle);
        label.setSize(MyGame.HEIGHTUI30*5,MyGame.HEIGHTUI30*1);
        label.setPosition(stageUI.getWidth()/2-MyGame.HEIGHTUI30*2.5f,stageUI.getHeight()/2+MyGame.HEIGHTUI30*9);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);
        stageUI.addActor(label);
    }
    /**
     * Each control is named so the drag listener can match it, and each is set to half alpha. The
     * sizes set here are then replaced by setButtonsPosition, which applies saved or default
     * positions and sizes.
     */
    public void createGameUIButtons(){
        buttonTarget = new MyButton();
        buttonTarget.button_target();
        buttonTarget.setName("buttonTarget");
        buttonTarget.setSize(MyGame.HEIGHTUI30*8,MyGame.HEIGHTUI30*8);
        buttonTarget.addAction(Actions.alpha(0.5f));
        stageUI.addActor(buttonTarget);
        // buttonsArray gets only the three action buttons, not the touchpad or the plus/minus
        // buttons.
        buttonsArray.add(buttonTarget);

        buttonGrenade = new MyButton();
        buttonGrenade.button_grenade();
        buttonGrenade.setName("buttonGrenade");
        buttonGrenade.setSize(MyGame.HEIGHTUI30*6,MyGame.HEIGHTUI30*6);
        buttonGrenade.addAction(Actions.alpha(0.5f));
        stageUI.addActor(buttonGrenade);
        buttonsArray.add(buttonGrenade);

        buttonJump = new MyButton();
        buttonJump.button_jump();
        buttonJump.setName("buttonJump");
        buttonJump.setSize(MyGame.HEIGHTUI30*6,MyGame.HEIGHTUI30*6);
        buttonJump.addAction(Actions.alpha(0.5f));
        stageUI.addActor(buttonJump);
        buttonsArray.add(buttonJump);
        setButtonsPosition();
    }



    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // Each colour component is divided by 255 to give the 0 to 1 range that glClearColor
        // expects.
        Gdx.gl.glClearColor(82 / 255f, 146 / 255f, 152 / 255f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        // The map is drawn through the world stage's camera, so it scales with the ExtendViewport.
        renderer.setView((OrthographicCamera) stage.getCamera());
        stage.getCamera().update();
        renderer.render();
        stage.draw();
        // stageUI is drawn last, so the controls appear on top of the map.
        stageUI.act();
        stageUI.draw();
        myGame.batch.begin();
        myGame.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width,height,true);
        // Integer division, so a height of 1080 gives 36. Controls that are already placed keep
        // their sizes; only layout done after this, such as a reset or new plus/minus placement,
        // uses the new value.
        MyGame.HEIGHTUI30 = Gdx.graphics.getHeight()/30;
        stageUI.getViewport().update(width,height,true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Disposing here means this screen object cannot be shown again after it is hidden; a new
     * SettingScreen is needed.
     */
    @Override
    public void hide() {
        dispose();
    }

    /**
     * Releases both stages, the map and its renderer; none of them can be used after this.
     */
    @Override
    public void dispose() {
        stage.dispose();
        stageUI.dispose();
        map.dispose();
        renderer.dispose();
    }
}
