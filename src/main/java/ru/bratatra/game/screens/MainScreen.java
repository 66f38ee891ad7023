/*
 * Runs the game's main menu as a libGDX screen: it loads saved progress from Preferences, shows an
 * idle hero on a world-unit Stage, and lays out menu, shop and item-picker controls on a
 * pixel-sized UI Stage. Touch listeners switch between three layouts: the main menu
 * (createMainButtons plus createItemButtons), a grid picker for guns, caps or heroes
 * (createItemsGun/Hero/Cap), and an unlock prompt (createUnlockLabel). Each switch removes the
 * actors held in shared fields and arrays, then builds the next set. Coins, bombs, boxes and
 * chosen items are int fields mirrored into Preferences and flushed after every change, and
 * rewarded-video callbacks add coins through that same path.
 */
package ru.bratatra.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import ru.bratatra.game.actors.Coin;
import ru.bratatra.game.actors.Hero;
import ru.bratatra.game.actors.Item;
import ru.bratatra.game.actors.MyButton;
import ru.bratatra.game.actors.PlaneHero;
import ru.bratatra.game.actors.Room;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.MySkin;
import ru.bratatra.game.utils.Toast;
import ru.bratatra.game.utils.VideoEventListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Registers itself as the video listener in the constructor, so the rewarded-video service calls
 * back into onRewardedEvent here.
 */
public class MainScreen implements Screen, VideoEventListener {

    /**
     * stage uses an ExtendViewport in world units and only ever holds the hero. stageUI uses a
     * ScreenViewport, so every UI size and position below is in pixels, expressed as multiples of
     * MyGame.HEIGHTUI30.
     */
    public Stage stage;
    public Stage stageUI;
    /**
     * Pending toasts in arrival order. render draws only the first one that is still running and
     * drops finished ones ahead of it.
     */
    private final List<Toast> toasts = new LinkedList<>();
    Preferences prefs;
    Random random;

    /**
     * Actors built for the current picker grid, plus the ad labels, are kept here so every layout
     * switch can remove them from stageUI in one pass and then clear the arrays.
     */
    public Array<Item> arrayItem;
    public Array<Label> arrayLables;
    float deltaX = 0;
    float deltaY = 0;

    InputMultiplexer multiplexer;
    public MyGame myGame;
    MySkin mySkin;
    private Toast.ToastFactory toastFactory;
    public Hero hero;
    Coin coinIcon;
    MyButton buttonMap;
    MyButton buttonSound;
    public MyButton buttonNo;
    public MyButton buttonYes;
    MyButton buttonPlay;
    MyButton buttonSettings;
    public MyButton buttonAds;
    MyButton buttonAdsShop;
    public Label labelBombs;
    public Label labelBoxes;
    public Label labelCoins;
    public Label labelAds;
    public Label labelBuy;
    public Label labelBoxesPrice;
    public Label labelBombsPrice;
    public Item buttonHero;
    public Item buttonCap;
    public Item buttonGun;
    MyButton buttonBomb;
    MyButton buttonBox;
    MyButton buttonExitShop;
    FPSLogger fps;
    ExtendViewport extendViewport;
    public int switchEnemy;
    boolean firstStart;
    /**
     * Flipped by the hero's repeating action so that successive runs alternate between the
     * "up_and_down" and "stand" animations.
     */
    boolean switchAnimation;

    PlaneHero planeHero;

    /**
     * Coins granted per rewarded video. The same value is shown as the "+5" caption under every ad
     * button.
     */
    int advCoins = 5;
    /**
     * Coins deducted per bomb or box purchase. They are shown as the "-15" captions above the shop
     * buttons.
     */
    int bombPrice = 15;
    int boxPrice = 15;

    float shootDelay;
    int level;
    /**
     * Index of the selected cap, gun and hero. These are saved under the keys "cap", "gun" and
     * "hero", which createUnlockLabel rebuilds from item.itemName, so the names must stay
     * identical.
     */
    public int cap;
    public int gun;
    public int num_hero;
    /**
     * Consumable counts and coin balance. Each purchase path changes the field, the Preferences
     * entry and the on-screen label together, then flushes.
     */
    public int boxes;
    public int coins;
    public int bombs;
    public int grenade;

    /**
     * Order matters here: preferences are read before any actor is built, and createShopButtons
     * runs before the other builders because it creates coinIcon and labelCoins, which the
     * purchase and reward listeners update.
     */
    public MainScreen(final MyGame game, final MySkin skin) {

        // With catching disabled, the Android back key is passed to the system instead of being
        // consumed by this screen.
        Gdx.input.setCatchBackKey(false);
        game.googleServices.setVideoEventListener(this);
        fps = new FPSLogger();
        switchEnemy = 0;
        random = new Random();
        arrayItem = new Array<>();
        arrayLables = new Array<>();
        prefs = Gdx.app.getPreferences("MyDataWW1");
        this.myGame = game;
        this.mySkin = skin;
        // Toasts are rendered with the game's 24-point font, shared with other screens through
        // myGame.
        toastFactory = new Toast.ToastFactory.Builder()
                .font(game.font24)
                .build();

        // The flag defaults to true when the key is absent. setFirstStartItemPrice then writes it
        // back as false, so the price table is seeded once per preferences store.
        firstStart = prefs.getBoolean("firstStart", true);

        if (firstStart) {
            setFirstStartItemPrice();
        }
        level = prefs.getInteger("level", 1);
        myGame.soundOff = prefs.getBoolean("soundOff", false);

        // Menu music starts only when sound is enabled. buttonSound later toggles it and keeps the
        // same flag in sync.
        if (!myGame.soundOff) {
            myGame.musicMainScreen.setLooping(true);
            myGame.musicMainScreen.play();
        }
        // Missing keys give a new player item 0 of each kind, 3 bombs, 3 boxes and 0 coins, the
        // same defaults the map and the levels read.
        cap = prefs.getInteger("cap", 0);
        gun = prefs.getInteger("gun", 0);
        num_hero = prefs.getInteger("hero", 0);

        bombs = prefs.getInteger("bombs", 3);
        boxes = prefs.getInteger("boxes", 3);
        coins = prefs.getInteger("coins", 0);
        grenade = prefs.getInteger("grenade", 0);

        extendViewport = new ExtendViewport(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT);
        stage = new Stage(extendViewport, game.polygonSpriteBatch);

        // Only stageUI is added to the multiplexer, so the hero stage never receives touches and
        // all menu input goes through UI actors.
        stageUI = new Stage(new ScreenViewport(), game.batch);
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        Gdx.input.setInputProcessor(multiplexer);

        // The Room backdrop is sized 2:1 at full screen height and centred horizontally. For
        // example, on a 1920×1080 screen it is 2160 wide at x = 960 − 1080 = −120, so it overhangs
        // both edges slightly.
        Room room = new Room();
        room.setSize(stageUI.getHeight() * 2, stageUI.getHeight());
        room.setPosition(stageUI.getWidth() / 2 - stageUI.getHeight(), 0);
        stageUI.addActor(room);

        hero = new Hero();
        // Setting these attachments to null hides the two health slots, which the menu hero does
        // not need.
        hero.skeleton.setAttachment("health_r", null);
        hero.skeleton.setAttachment("health_b", null);

        // Position is in world units of the ExtendViewport, not pixels: roughly centred, shifted
        // left by 1.2 and raised 0.6.
        hero.setPosition(stage.getWidth() / 2 - 1.2f, 0.6f);
        stage.addActor(hero);

        // Maps the saved hero index 0–3 to a skin name. Any other value leaves the skeleton's
        // default skin. createUnlockLabel repeats this table, so the two must change together.
        if (num_hero == 0) {
            hero.skeleton.setSkin("sausage");
        } else if (num_hero == 1) {
            hero.skeleton.setSkin("pig");
        } else if (num_hero == 2) {
            hero.skeleton.setSkin("cow");
        } else if (num_hero == 3) {
            hero.skeleton.setSkin("chicken");
        }

        // act returns true, so the action finishes in a single frame each time it runs. This lets
        // the enclosing sequence complete and the forever wrapper restart it.
        Action heroAnimation = new Action() {
            @Override
            public boolean act(float delta) {
                if (switchAnimation) {
                    hero.state.setAnimation(0, "stand", true);
                    switchAnimation = false;

                } else {
                    // Clears track 1 with a 0.2 s mix so any leftover "shoot" overlay fades out
                    // before the bobbing loop starts on track 0.
                    hero.state.setEmptyAnimation(1, 0.2f);
                    hero.state.setAnimation(0, "up_and_down", true);
                    switchAnimation = true;
                }
                return true;
            }
        };

        // The animation switches every 11 seconds. Because switchAnimation starts false, at t = 11
        // s the hero starts "up_and_down", at t = 22 s it returns to "stand", and so on.
        RepeatAction action = forever(sequence(Actions.delay(11), heroAnimation));
        hero.addAction(action);

        // Builds the top shop row, the bottom menu row and the middle row of equipped-item icons.
        // Every later layout switch rebuilds only the bottom two.
        createMainButtons();
        createShopButtons();
        createItemButtons();
    }

    @Override
    public void onRewardedEvent(String rewardType, int rewardAmount) {
        System.out.println("REVARD");
        // The saved count is read, since a level may have changed it after this menu was built.
        coins = prefs.getInteger("coins", 0) + advCoins;
        prefs.putInteger("coins", coins);
        labelCoins.setText(coins + "");
        prefs.flush();

        if (!myGame.soundOff) {
            myGame.coin.play();
        }
        // Pulses the coin icon to 1.2× and back over 0.2 s. Purchases and unlocks use the same
        // pulse.
        coinIcon.addAction(sequence(scaleTo(1.2f, 1.2f, 0.1f), scaleTo(1, 1, 0.1f)));
    }

    /**
     * No handling is needed when a video finishes loading, because ad buttons query hasVideoLoaded
     * at tap time.
     */
    @Override
    public void onRewardedVideoAdLoadedEvent() {
    }

    @Override
    public void onRewardedVideoAdClosedEvent() {
    }

    /**
     * Queues a toast; it appears once every earlier toast in the list has finished rendering.
     */
    public void toastLong(String text) {
        toasts.add(toastFactory.create(text, Toast.Length.LONG));
    }

    public void toastShort(String text) {
        toasts.add(toastFactory.create(text, Toast.Length.SHORT));
    }

    /**
     * Seeds a price for every atlas region, keyed by the region's name. The grid builders later
     * read these keys as "cap"+index, "gun"+index and "hero"+index through getPrefsItemPrice.
     * Index 0 of each kind is priced 0, and purchases also write 0; price labels are shown only
     * for prices above zero.
     */
    public void setFirstStartItemPrice() {

        // Prices follow atlas region order. For example, the third cap region (i = 2) gets 15.
        // Caps beyond index 9 fall through the switch and get no entry written.
        for (int i = 0; i < GetTexture.atlas_caps.getRegions().size; i++) {

            switch (i) {

                case 0:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 0);
                    break;
                case 1:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 5);
                    break;
                case 2:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 15);
                    break;
                case 3:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 20);
                    break;
                case 4:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 35);
                    break;
                case 5:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 50);
                    break;
                case 6:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 65);
                    break;
                case 7:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 70);
                    break;
                case 8:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 80);
                    break;
                case 9:
                    prefs.putInteger(GetTexture.atlas_caps.getRegions().get(i).name, 100);
                    break;
            }
        }

        // Gun prices rise from 0 to 400 along the atlas order. Regions past index 9 get no entry.
        for (int i = 0; i < GetTexture.atlas_guns.getRegions().size; i++) {

            switch (i) {
                case 0:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 0);
                    break;
                case 1:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 25);
                    break;
                case 2:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 50);
                    break;
                case 3:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 100);
                    break;
                case 4:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 150);
                    break;
                case 5:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 200);
                    break;
                case 6:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 250);
                    break;
                case 7:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 300);
                    break;
                case 8:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 350);
                    break;
                case 9:
                    prefs.putInteger(GetTexture.atlas_guns.getRegions().get(i).name, 400);
                    break;
            }
        }
        // Only four hero prices exist (0, 25, 50, 100), matching the four skins the hero index
        // maps to.
        for (int i = 0; i < GetTexture.atlas_icon_hero.getRegions().size; i++) {

            switch (i) {
                case 0:
                    prefs.putInteger(GetTexture.atlas_icon_hero.getRegions().get(i).name, 0);
                    break;
                case 1:
                    prefs.putInteger(GetTexture.atlas_icon_hero.getRegions().get(i).name, 25);
                    break;
                case 2:
                    prefs.putInteger(GetTexture.atlas_icon_hero.getRegions().get(i).name, 50);
                    break;
                case 3:
                    prefs.putInteger(GetTexture.atlas_icon_hero.getRegions().get(i).name, 100);
                    break;
            }
        }
        // Clearing the flag and flushing in the same call means an interruption before this point
        // simply reseeds the same values on the next launch.
        prefs.putBoolean("firstStart", false);
        prefs.flush();
    }

    /**
     * Replaces the main menu with a 4×4 gun picker. Cell (0,0) is the exit button, cell (0,1) is
     * the ad button, and the remaining cells take guns in row-major order until the atlas runs
     * out. Cell (i,j) sits at x = w/2 − 4u + 5u·j and y = 8u + 5u·i, where u is HEIGHTUI30, so
     * rows climb upward. For example, with w = 1920 and u = 36, cell (0,2) lands at (1176, 288).
     */
    public void createItemsGun() {
        if (buttonExitShop != null) {
            buttonExitShop.remove();
        }
        if (buttonPlay != null) {
            buttonPlay.remove();
        }
        if (buttonSettings != null) {
            buttonSettings.remove();
        }
        if (buttonMap != null) {
            buttonMap.remove();
        }
        if (buttonAds != null) {
            buttonAds.remove();
        }
        if (buttonAdsShop != null) {
            buttonAdsShop.remove();
        }
        // Removes the previous grid's actors from the stage before the arrays are cleared, so no
        // stale icon or price stays drawn.
        for (Item it : arrayItem) {
            it.remove();
        }
        for (Label lb : arrayLables) {
            lb.remove();
        }
        arrayItem.clear();
        arrayLables.clear();
        // num is both the count of items placed and the item's index, which becomes the key suffix
        // ("gun"+num) and the region chosen by setItem.
        int num = 0;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {

                if (j == 0 && i == 0) {
                    buttonExitShop = new MyButton();
                    buttonExitShop.button_cross();
                    buttonExitShop.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    buttonExitShop.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    stageUI.addActor(buttonExitShop);

                    // The exit button tears down the grid, any open unlock prompt and the ad
                    // button, then rebuilds the main menu. createMainButtons creates a fresh
                    // buttonAds, so the old one is removed first.
                    buttonExitShop.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (!myGame.soundOff) {
                                myGame.ak47.play();
                            }
                            // Track 1 plays the one-shot "shoot" animation over the track 0 idle
                            // loop, so the hero reacts to each menu tap.
                            hero.state.setAnimation(1, "shoot", false);
                            if (buttonExitShop != null) {
                                buttonExitShop.remove();
                            }
                            if (buttonAdsShop != null) {
                                buttonAdsShop.remove();
                            }
                            if (buttonYes != null) {
                                buttonYes.remove();
                            }
                            if (buttonNo != null) {
                                buttonNo.remove();
                            }
                            if (labelBuy != null) {
                                labelBuy.remove();
                            }
                            if (buttonAds != null) {
                                buttonAds.remove();
                            }
                            for (Item it : arrayItem) {
                                it.remove();
                            }
                            for (Label lb : arrayLables) {
                                lb.remove();
                            }
                            arrayItem.clear();
                            arrayLables.clear();
                            createMainButtons();
                            createItemButtons();
                            // InputListener's default touchDown returns false, so this listener
                            // does not claim the touch and receives no touchUp or drag events.
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });

                } else if (j == 1 && i == 0) {
                    // The ad cell shows a rewarded video when one is loaded. Coins arrive later
                    // through onRewardedEvent, and otherwise a short toast explains that nothing
                    // is available.
                    buttonAdsShop = new MyButton();
                    buttonAdsShop.button_reklama();
                    buttonAdsShop.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    buttonAdsShop.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);

                    buttonAdsShop.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (myGame.googleServices.hasVideoLoaded()) {
                                myGame.googleServices.showRewardedVideoAd();
                            } else {
                                toastShort("No video to show :(");
                            }

                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });
                    stageUI.addActor(buttonAdsShop);

                    // The "+5" caption sits half a cell below the ad button and ignores touches,
                    // so taps fall through to the button beneath.
                    Label labelBlock = new Label("+" + advCoins, myGame.labelStyle);
                    labelBlock.setSize(buttonAdsShop.getWidth(), buttonAdsShop.getHeight());
                    labelBlock.setPosition(buttonAdsShop.getX(), buttonAdsShop.getY() - buttonAdsShop.getHeight() / 2);
                    labelBlock.setAlignment(Align.center);
                    labelBlock.setTouchable(Touchable.disabled);
                    stageUI.addActor(labelBlock);
                    arrayLables.add(labelBlock);
                } else {
                    // itemPrice is copied from the stored price so the unlock prompt can compare
                    // it with coins and show it.
                    final Item button = new Item(this, GetTexture.atlas_guns, "gun");
                    button.setItem(num);
                    int price = button.getPrefsItemPrice("gun" + num);
                    button.itemPrice = price;
                    button.setShopItemListener("gun", "gun", button);
                    button.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    button.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    stageUI.addActor(button);

                    // The currently equipped gun pulses between 0.9× and 1.1× every half second
                    // around its centre.
                    if (num == gun) {
                        button.setOrigin(Align.center);
                        button.addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.5f), scaleTo(0.9f, 0.9f, 0.5f))));
                    }
                    // Only locked items get a price label. It is kept in button.label so a
                    // purchase can blank it in place.
                    if (price > 0) {
                        Label price1 = new Label(price + "", myGame.labelStyle);
                        button.label = price1;
                        price1.setSize(button.getWidth(), button.getHeight());
                        price1.setPosition(button.getX(), button.getY() - button.getHeight() / 2);
                        price1.setAlignment(Align.center);
                        price1.setTouchable(Touchable.disabled);
                        stageUI.addActor(price1);
                        arrayLables.add(price1);
                    }
                    arrayItem.add(button);
                    num++;
                    // The return exits both loops as soon as every region is placed. With 10 guns,
                    // the last one fills cell (2,3) and row 3 stays empty; at most 14 items fit in
                    // the grid.
                    if (num >= GetTexture.atlas_guns.getRegions().size) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same grid layout as the gun picker, but filled from the hero icon atlas, with
     * setHeroItemListener handling taps. With four hero regions, the icons fill cells (0,2),
     * (0,3), (1,0) and (1,1).
     */
    public void createItemsHero() {
        if (buttonExitShop != null) {
            buttonExitShop.remove();
        }
        if (buttonPlay != null) {
            buttonPlay.remove();
        }
        if (buttonSettings != null) {
            buttonSettings.remove();
        }
        if (buttonMap != null) {
            buttonMap.remove();
        }

        if (buttonAds != null) {
            buttonAds.remove();
        }
        if (buttonAdsShop != null) {
            buttonAdsShop.remove();
        }

        for (Item it : arrayItem) {
            it.remove();
        }
        for (Label lb : arrayLables) {
            lb.remove();
        }
        arrayItem.clear();
        arrayLables.clear();
        int num = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (j == 0 && i == 0) {
                    buttonExitShop = new MyButton();
                    buttonExitShop.button_cross();
                    buttonExitShop.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    buttonExitShop.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    stageUI.addActor(buttonExitShop);

                    buttonExitShop.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (!myGame.soundOff) {
                                myGame.ak47.play();
                            }
                            // Plays the shoot overlay before the hero picker's grid, prompt and ad
                            // button are torn down and the main menu is rebuilt.
                            hero.state.setAnimation(1, "shoot", false);
                            if (buttonExitShop != null) {
                                buttonExitShop.remove();
                            }
                            if (buttonAdsShop != null) {
                                buttonAdsShop.remove();
                            }
                            if (buttonYes != null) {
                                buttonYes.remove();
                            }
                            if (buttonNo != null) {
                                buttonNo.remove();
                            }
                            if (labelBuy != null) {
                                labelBuy.remove();
                            }
                            if (buttonAds != null) {
                                buttonAds.remove();
                            }
                            for (Item it : arrayItem) {
                                it.remove();
                            }
                            for (Label lb : arrayLables) {
                                lb.remove();
                            }
                            arrayItem.clear();
                            arrayLables.clear();
                            createMainButtons();
                            createItemButtons();
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });

                } else if (j == 1 && i == 0) {
                    buttonAdsShop = new MyButton();
                    buttonAdsShop.button_reklama();
                    buttonAdsShop.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    buttonAdsShop.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    buttonAdsShop.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            // Same rewarded-video gate as the other ad buttons: the video is shown
                            // only if already loaded, otherwise a short toast is shown.
                            if (myGame.googleServices.hasVideoLoaded()) {
                                myGame.googleServices.showRewardedVideoAd();
                            } else {
                                toastShort("No video to show :(");
                            }

                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });
                    stageUI.addActor(buttonAdsShop);

                    Label labelBlock = new Label("+" + advCoins, myGame.labelStyle);
                    labelBlock.setSize(buttonAdsShop.getWidth(), buttonAdsShop.getHeight());
                    labelBlock.setPosition(buttonAdsShop.getX(), buttonAdsShop.getY() - buttonAdsShop.getHeight() / 2);
                    labelBlock.setAlignment(Align.center);
                    labelBlock.setTouchable(Touchable.disabled);
                    stageUI.addActor(labelBlock);
                    arrayLables.add(labelBlock);
                } else {
                    final Item button = new Item(this, GetTexture.atlas_icon_hero, "hero");
                    button.setItem(num);
                    int price = button.getPrefsItemPrice("hero" + num);
                    button.setHeroItemListener();
                    button.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    button.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    stageUI.addActor(button);

                    // Highlights the hero whose index matches the saved num_hero.
                    if (num == num_hero) {
                        button.setOrigin(Align.center);
                        button.addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.5f), scaleTo(0.9f, 0.9f, 0.5f))));
                    }
                    if (price > 0) {
                        Label price1 = new Label(price + "", myGame.labelStyle);
                        button.label = price1;
                        price1.setSize(button.getWidth(), button.getHeight());
                        price1.setPosition(button.getX(), button.getY() - button.getHeight() / 2);
                        price1.setAlignment(Align.center);
                        price1.setTouchable(Touchable.disabled);
                        stageUI.addActor(price1);
                        arrayLables.add(price1);
                    }
                    arrayItem.add(button);
                    num++;
                    // Stops once every hero icon region has a cell.
                    if (num >= GetTexture.atlas_icon_hero.getRegions().size) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same grid layout as the gun picker, filled from the caps atlas. Items are keyed "cap"+index
     * and tapped through setShopItemListener.
     */
    public void createItemsCap() {
        if (buttonExitShop != null) {
            buttonExitShop.remove();
        }
        if (buttonPlay != null) {
            buttonPlay.remove();
        }
        if (buttonSettings != null) {
            buttonSettings.remove();
        }
        if (buttonMap != null) {
            buttonMap.remove();
        }

        if (buttonAds != null) {
            buttonAds.remove();
        }
        if (buttonAdsShop != null) {
            buttonAdsShop.remove();
        }

        for (Item it : arrayItem) {
            it.remove();
        }
        for (Label lb : arrayLables) {
            lb.remove();
        }
        arrayItem.clear();
        arrayLables.clear();
        int num = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {

                if (j == 0 && i == 0) {
                    buttonExitShop = new MyButton();
                    buttonExitShop.button_cross();
                    buttonExitShop.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    buttonExitShop.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    stageUI.addActor(buttonExitShop);

                    buttonExitShop.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (!myGame.soundOff) {
                                myGame.ak47.play();
                            }
                            hero.state.setAnimation(1, "shoot", false);
                            if (buttonExitShop != null) {
                                buttonExitShop.remove();
                            }
                            if (buttonAdsShop != null) {
                                buttonAdsShop.remove();
                            }
                            if (buttonYes != null) {
                                buttonYes.remove();
                            }
                            if (buttonNo != null) {
                                buttonNo.remove();
                            }
                            if (labelBuy != null) {
                                labelBuy.remove();
                            }
                            if (buttonAds != null) {
                                buttonAds.remove();
                            }
                            for (Item it : arrayItem) {
                                it.remove();
                            }
                            for (Label lb : arrayLables) {
                                lb.remove();
                            }
                            arrayItem.clear();
                            arrayLables.clear();
                            createMainButtons();
                            createItemButtons();
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });

                } else if (j == 1 && i == 0) {
                    buttonAdsShop = new MyButton();
                    buttonAdsShop.button_reklama();
                    buttonAdsShop.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    buttonAdsShop.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);

                    buttonAdsShop.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (myGame.googleServices.hasVideoLoaded()) {
                                myGame.googleServices.showRewardedVideoAd();
                            } else {
                                toastShort("No video to show :(");
                            }

                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });
                    stageUI.addActor(buttonAdsShop);

                    Label labelBlock = new Label("+" + advCoins, myGame.labelStyle);
                    labelBlock.setSize(buttonAdsShop.getWidth(), buttonAdsShop.getHeight());
                    labelBlock.setPosition(buttonAdsShop.getX(), buttonAdsShop.getY() - buttonAdsShop.getHeight() / 2);
                    labelBlock.setAlignment(Align.center);
                    labelBlock.setTouchable(Touchable.disabled);
                    stageUI.addActor(labelBlock);
                    arrayLables.add(labelBlock);
                } else {
                    final Item button = new Item(this, GetTexture.atlas_caps, "cap");
                    button.setItem(num);
                    int price = button.getPrefsItemPrice("cap" + num);
                    button.setShopItemListener("cap", "cap", button);
                    button.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
                    button.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 4 + MyGame.HEIGHTUI30 * 5 * j, MyGame.HEIGHTUI30 * 8 + MyGame.HEIGHTUI30 * 5 * i);
                    stageUI.addActor(button);

                    // Highlights the cap matching the saved cap index.
                    if (num == cap) {
                        button.setOrigin(Align.center);
                        button.addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.5f), scaleTo(0.9f, 0.9f, 0.5f))));
                    }
                    if (price > 0) {
                        Label price1 = new Label(price + "", myGame.labelStyle);
                        button.label = price1;
                        price1.setSize(button.getWidth(), button.getHeight());
                        price1.setPosition(button.getX(), button.getY() - button.getHeight() / 2);
                        price1.setAlignment(Align.center);
                        price1.setTouchable(Touchable.disabled);
                        stageUI.addActor(price1);
                        arrayLables.add(price1);
                    }
                    arrayItem.add(button);
                    num++;
                    // Stops after the last cap region. Ten caps fill the grid through cell (2,3),
                    // the same as guns.
                    if (num >= GetTexture.atlas_caps.getRegions().size) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows a Yes/No unlock prompt for item over the bottom row. Any previous prompt and the
     * main-row buttons are removed first, so calling this again simply replaces the prompt. Yes
     * spends the coins and equips the item when the balance covers the price; otherwise it swaps
     * itself for an ad button. The prompt relies on item.label, which the grid builders set only
     * for items priced above zero.
     */
    public void createUnlockLabel(final Item item) {
        if (buttonPlay != null) {
            buttonPlay.remove();
        }
        if (buttonSettings != null) {
            buttonSettings.remove();
        }
        if (buttonMap != null) {
            buttonMap.remove();
        }
        if (buttonYes != null) {
            buttonYes.remove();
        }
        if (buttonNo != null) {
            buttonNo.remove();
        }
        if (labelBuy != null) {
            labelBuy.remove();
        }

        buttonYes = new MyButton();
        buttonYes.button_tic();
        buttonYes.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
        // Yes sits left of centre (x from w/2 − 4.5u to w/2 − 0.5u) and No mirrors it on the right
        // from w/2 + 0.5u, leaving a 1u gap between them.
        buttonYes.setPosition(stageUI.getWidth() / 2 - 4.5f * MyGame.HEIGHTUI30, 1 * MyGame.HEIGHTUI30);

        buttonYes.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Purchase path. For example, with 40 coins and a price of 25, the balance drops
                // to 15, the item's stored price becomes 0, its price label is blanked and the
                // item is equipped.
                if (coins >= item.itemPrice) {
                    if (buttonYes != null) {
                        buttonYes.remove();
                    }
                    if (buttonNo != null) {
                        buttonNo.remove();
                    }
                    if (labelBuy != null) {
                        labelBuy.remove();
                    }

                    if (!myGame.soundOff) {
                        myGame.coin.play();
                    }
                    coinIcon.addAction(sequence(scaleTo(1.2f, 1.2f, 0.1f), scaleTo(1, 1, 0.1f)));

                    coins = coins - item.itemPrice;
                    item.itemPrice = 0;
                    String key = item.itemName + item.itemNumber;

                    // Writing 0 under the item's key makes the purchase permanent: later grids
                    // read 0 and show no price label for it.
                    item.setPrefsItemPrice(key, 0);
                    labelCoins.setText(coins + " ");
                    item.label.setText(" ");

                    // Caps and guns are equipped as skeleton attachments named like "cap3" in the
                    // slot of the same kind, and the selection field that the middle row is rebuilt
                    // from is updated with its icon. Heroes change the whole skin instead.
                    if (item.itemName == "cap") {
                        hero.skeleton.setAttachment(item.itemName, item.itemName + item.itemNumber);
                        buttonCap.setItem(item.itemNumber);
                        cap = item.itemNumber;
                    } else if (item.itemName == "gun") {
                        hero.skeleton.setAttachment(item.itemName, item.itemName + item.itemNumber);
                        buttonGun.setItem(item.itemNumber);
                        gun = item.itemNumber;
                    } else if (item.itemName == "hero") {

                        if (item.itemNumber == 0) {
                            hero.skeleton.setSkin("sausage");
                        } else if (item.itemNumber == 1) {
                            hero.skeleton.setSkin("pig");
                        } else if (item.itemNumber == 2) {
                            hero.skeleton.setSkin("cow");
                        } else if (item.itemNumber == 3) {
                            hero.skeleton.setSkin("chicken");
                        }
                        num_hero = item.itemNumber;
                    }
                    // The selection is saved under the bare kind name ("cap", "gun" or "hero"),
                    // the same keys the constructor reads on the next launch.
                    prefs.putInteger(item.itemName, item.itemNumber);
                    prefs.putInteger("coins", coins);
                    prefs.flush();

                    // clearActions stops the pulse on whichever item was previously equipped (and
                    // any other running action on grid items), so only the newly bought item
                    // pulses.
                    for (Item itm : arrayItem) {
                        itm.clearActions();
                    }
                    item.addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.5f), scaleTo(0.9f, 0.9f, 0.5f))));

                } else {
                    // When coins are short, labelBuy is reused for the message and the Yes button
                    // is replaced by an ad button at the same position and size, so the player can
                    // earn coins without leaving the prompt.
                    labelBuy.setText("You don't have enough coins!");

                    if (buttonYes != null) {
                        buttonYes.remove();
                    }

                    System.out.println("PRESS YES WATCH VIDEO");
                    createAdvButton(stageUI.getWidth() / 2 - 4.5f * MyGame.HEIGHTUI30, 1 * MyGame.HEIGHTUI30, MyGame.HEIGHTUI30 * 4, 4 * MyGame.HEIGHTUI30);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonYes);
        buttonYes.setOrigin(Align.center);
        // Yes pulses gently between 0.95× and 1.05× over one second each way to draw attention.
        buttonYes.addAction(forever(sequence(scaleTo(1.05f, 1.05f, 1f), scaleTo(0.95f, 0.95f, 1f))));

        buttonNo = new MyButton();
        buttonNo.button_cross1();
        buttonNo.setSize(MyGame.HEIGHTUI30 * 4, 4 * MyGame.HEIGHTUI30);
        buttonNo.setPosition(stageUI.getWidth() / 2 + 0.5f * MyGame.HEIGHTUI30, 1 * MyGame.HEIGHTUI30);

        buttonNo.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // No closes the whole picker rather than just the prompt: it removes the grid,
                // prompt and ad buttons and rebuilds the main menu.
                buttonExitShop.remove();
                if (buttonAdsShop != null) {
                    buttonAdsShop.remove();
                }
                buttonYes.remove();
                buttonNo.remove();
                labelBuy.remove();

                buttonAds.remove();
                for (Item it : arrayItem) {
                    it.remove();
                }
                for (Label lb : arrayLables) {
                    lb.remove();
                }
                createMainButtons();
                createItemButtons();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonNo);

        // The prompt text shows the price read from item.itemPrice at the moment the prompt opens,
        // centred above the Yes button.
        labelBuy = new Label("Unlock this item for " + item.itemPrice + " coins?", myGame.labelStyle);
        labelBuy.setSize(MyGame.HEIGHTUI30 * 2.5f, 2.5f * MyGame.HEIGHTUI30);
        labelBuy.setPosition(stageUI.getWidth() / 2, buttonYes.getY() + buttonYes.getHeight());
        labelBuy.setAlignment(Align.center);
        labelBuy.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBuy);
    }

    /**
     * Builds the bottom row: an ad button from w/2 − 8.5u, Play centred from w/2 − 2.5u, and
     * Settings from w/2 + 3.5u, each 5u wide with 1u gaps. Any open unlock prompt is removed
     * first.
     */
    public void createMainButtons() {
        if (buttonYes != null) {
            buttonYes.remove();
        }
        if (buttonNo != null) {
            buttonNo.remove();
        }
        if (labelBuy != null) {
            labelBuy.remove();
        }

        buttonPlay = new MyButton();
        buttonPlay.button_play();
        buttonPlay.setSize(MyGame.HEIGHTUI30 * 5, MyGame.HEIGHTUI30 * 5);
        buttonPlay.setPosition(stageUI.getWidth() / 2 - 2.5f * MyGame.HEIGHTUI30, 1 * MyGame.HEIGHTUI30);
        buttonPlay.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.ak47.play();
                    // Music is stopped only on the sound-on branch, since it was never started
                    // when sound is off.
                    myGame.musicMainScreen.stop();
                }
                hero.state.setAnimation(1, "shoot", false);
                // Play hands control to GdxSplashScreenGame, whose downloadMapSceen call continues
                // the move to the map.
                new GdxSplashScreenGame(myGame, mySkin).downloadMapSceen();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonPlay);
        buttonPlay.setOrigin(Align.center);
        buttonPlay.addAction(forever(sequence(scaleTo(1.05f, 1.05f, 1f), scaleTo(0.95f, 0.95f, 1f))));

        buttonSettings = new MyButton();
        buttonSettings.button_setting();
        buttonSettings.setSize(MyGame.HEIGHTUI30 * 5, MyGame.HEIGHTUI30 * 5);
        buttonSettings.setPosition(stageUI.getWidth() / 2 + 3.5f * MyGame.HEIGHTUI30, 1 * MyGame.HEIGHTUI30);
        buttonSettings.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.ak47.play();
                }
                hero.state.setAnimation(1, "shoot", false);
                // Settings replaces this screen through myGame.setScreen.
                myGame.setScreen(new SettingScreen(myGame, mySkin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonSettings);

        createAdvButton(stageUI.getWidth() / 2 - 8.5f * MyGame.HEIGHTUI30, 1 * MyGame.HEIGHTUI30, MyGame.HEIGHTUI30 * 5, 5 * MyGame.HEIGHTUI30);
    }

    /**
     * Creates a fresh ad button and "+5" caption at the given rectangle and overwrites buttonAds
     * and labelAds. Callers remove the previous buttonAds themselves. The caption is added to
     * arrayLables so grid teardown removes it too.
     */
    public void createAdvButton(float x, float y, float w, float h) {

        buttonAds = new MyButton();
        buttonAds.button_reklama();
        buttonAds.setSize(w, h);
        buttonAds.setPosition(x, y);
        buttonAds.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (myGame.googleServices.hasVideoLoaded()) {
                    myGame.googleServices.showRewardedVideoAd();
                } else {
                    toastShort("No video to show :(");
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonAds);

        labelAds = new Label("+" + advCoins, myGame.labelStyle);
        labelAds.setSize(buttonAds.getWidth(), buttonAds.getHeight());
        labelAds.setPosition(buttonAds.getX(), buttonAds.getY() - buttonAds.getHeight() / 2);
        labelAds.setAlignment(Align.center);
        labelAds.setTouchable(Touchable.disabled);
        stageUI.addActor(labelAds);
        arrayLables.add(labelAds);
    }

    /**
     * Builds the middle row of three 4u icons at y = 13u: hero from w/2 − 6.5u, cap from w/2 − 2u
     * and gun from w/2 + 2.5u, with 0.5u gaps. Each shows the saved selection, and tapping one
     * removes all three icons and any prompt before opening that kind's picker grid.
     */
    public void createItemButtons() {

        buttonHero = new Item(this, GetTexture.atlas_icon_hero, "hero");
        buttonHero.setItem(num_hero);
        buttonHero.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
        buttonHero.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 6.5f, MyGame.HEIGHTUI30 * 13);
        buttonHero.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.ak47.play();
                }
                hero.state.setAnimation(1, "shoot", false);
                if (buttonHero != null) {
                    buttonHero.remove();
                }
                if (buttonCap != null) {
                    buttonCap.remove();
                }
                if (buttonGun != null) {
                    buttonGun.remove();
                }
                if (buttonYes != null) {
                    buttonYes.remove();
                }
                if (buttonNo != null) {
                    buttonNo.remove();
                }
                if (labelBuy != null) {
                    labelBuy.remove();
                }
                // Reached only after the three icons are removed, so the picker grid does not
                // overlap them.
                createItemsHero();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonHero);

        buttonCap = new Item(this, GetTexture.atlas_caps, "cap");
        buttonCap.setItem(cap);
        buttonCap.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
        buttonCap.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 2, MyGame.HEIGHTUI30 * 13);
        buttonCap.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!myGame.soundOff) {
                    myGame.ak47.play();
                }
                hero.state.setAnimation(1, "shoot", false);

                if (buttonHero != null) {
                    buttonHero.remove();
                }
                if (buttonCap != null) {
                    buttonCap.remove();
                }
                if (buttonGun != null) {
                    buttonGun.remove();
                }

                if (buttonYes != null) {
                    buttonYes.remove();
                }
                if (buttonNo != null) {
                    buttonNo.remove();
                }
                if (labelBuy != null) {
                    labelBuy.remove();
                }
                // Opens the cap grid once the middle-row icons and any prompt are cleared.
                createItemsCap();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        stageUI.addActor(buttonCap);

        buttonGun = new Item(this, GetTexture.atlas_guns, "gun");
        buttonGun.setItem(gun);
        buttonGun.setSize(MyGame.HEIGHTUI30 * 4, MyGame.HEIGHTUI30 * 4);
        buttonGun.setPosition(stageUI.getWidth() / 2 + 2.5f * MyGame.HEIGHTUI30, MyGame.HEIGHTUI30 * 13);
        buttonGun.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.ak47.play();
                }
                hero.state.setAnimation(1, "shoot", false);

                if (buttonHero != null) {
                    buttonHero.remove();
                }
                if (buttonCap != null) {
                    buttonCap.remove();
                }
                if (buttonGun != null) {
                    buttonGun.remove();
                }

                if (buttonYes != null) {
                    buttonYes.remove();
                }
                if (buttonNo != null) {
                    buttonNo.remove();
                }
                if (labelBuy != null) {
                    labelBuy.remove();
                }
                // Opens the gun grid the same way as the hero and cap icons do.
                createItemsGun();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonGun);
    }

    /**
     * Builds the persistent top row at y = 25u: bomb at w/2 − 15u, box at w/2 − 11u and sound at
     * w/2 − 7u, all 3.5u wide, and the coin icon at w/2 + 11u. These actors are never removed by
     * the layout switches, so their labels stay valid for the screen's lifetime.
     */
    public void createShopButtons() {
        coinIcon = new Coin();
        coinIcon.setSize(MyGame.HEIGHTUI30 * 2.5f, MyGame.HEIGHTUI30 * 2.5f);
        coinIcon.setPosition(stageUI.getWidth() / 2 + MyGame.HEIGHTUI30 * 11, MyGame.HEIGHTUI30 * 25);
        stageUI.addActor(coinIcon);

        buttonBomb = new MyButton();
        buttonBomb.button_bomb();
        buttonBomb.setSize(MyGame.HEIGHTUI30 * 3.5f, MyGame.HEIGHTUI30 * 3.5f);
        buttonBomb.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 15, MyGame.HEIGHTUI30 * 25);
        stageUI.addActor(buttonBomb);
        buttonBomb.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.ak47.play();
                }
                hero.state.setAnimation(1, "shoot", false);
                // A bomb is bought only when coins cover bombPrice and fewer than 9 are held. For
                // example, 20 coins and 5 bombs become 5 coins and 6 bombs. Otherwise the tap only
                // plays the sound and the shoot animation.
                if (coins >= bombPrice) {
                    if (bombs < 9) {
                        coins = coins - bombPrice;
                        hero.state.setAnimation(1, "shoot", false);
                        bombs++;
                        prefs.putInteger("bombs", bombs);
                        prefs.putInteger("coins", coins);
                        labelBombs.setText(bombs + "");
                        labelCoins.setText(coins + "");
                        prefs.flush();

                        if (!myGame.soundOff) {
                            myGame.coin.play();
                        }
                        coinIcon.addAction(sequence(scaleTo(1.2f, 1.2f, 0.1f), scaleTo(1, 1, 0.1f)));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        buttonBox = new MyButton();
        buttonBox.button_box();
        buttonBox.setSize(MyGame.HEIGHTUI30 * 3.5f, MyGame.HEIGHTUI30 * 3.5f);
        buttonBox.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 11, MyGame.HEIGHTUI30 * 25);
        stageUI.addActor(buttonBox);
        buttonBox.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!myGame.soundOff) {
                    myGame.ak47.play();
                }
                hero.state.setAnimation(1, "shoot", false);
                // Same rule for boxes: at least boxPrice coins and fewer than 9 boxes, with the
                // field, preferences and both labels updated together.
                if (coins >= boxPrice) {
                    if (boxes < 9) {
                        coins = coins - boxPrice;
                        hero.state.setAnimation(1, "shoot", false);
                        boxes++;
                        prefs.putInteger("boxes", boxes);
                        prefs.putInteger("coins", coins);
                        labelBoxes.setText(boxes + "");
                        labelCoins.setText(coins + "");
                        prefs.flush();
                        if (!myGame.soundOff) {
                            myGame.coin.play();
                        }
                        coinIcon.addAction(sequence(scaleTo(1.2f, 1.2f, 0.1f), scaleTo(1, 1, 0.1f)));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        buttonSound = new MyButton();

        // The icon is chosen from the loaded sound flag so it matches the saved setting when the
        // screen opens.
        if (!myGame.soundOff) {
            buttonSound.button_sound_on();
        } else {
            buttonSound.button_sound_off();
        }
        buttonSound.setSize(MyGame.HEIGHTUI30 * 3.5f, MyGame.HEIGHTUI30 * 3.5f);
        buttonSound.setPosition(stageUI.getWidth() / 2 - MyGame.HEIGHTUI30 * 7, MyGame.HEIGHTUI30 * 25);
        buttonSound.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Toggles the shared myGame.soundOff flag, which every sound call in this screen
                // checks, starts or stops the menu music to match, and saves the new value.
                if (!myGame.soundOff) {
                    buttonSound.button_sound_off();
                    myGame.soundOff = true;
                    myGame.musicMainScreen.stop();
                } else {
                    buttonSound.button_sound_on();
                    myGame.soundOff = false;
                    myGame.musicMainScreen.play();
                }
                prefs.putBoolean("soundOff", myGame.soundOff);
                prefs.flush();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        stageUI.addActor(buttonSound);

        // Each count label sits half a button below its button and each price label half a button
        // above, and all of them ignore touches so taps reach the button.
        labelBombs = new Label(bombs + "", myGame.labelStyle);
        labelBombs.setSize(buttonBomb.getWidth(), buttonBomb.getHeight());
        labelBombs.setPosition(buttonBomb.getX(), buttonBomb.getY() - buttonBomb.getHeight() / 2);
        labelBombs.setAlignment(Align.center);
        labelBombs.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBombs);

        labelBombsPrice = new Label("-" + bombPrice, myGame.labelStyle);
        labelBombsPrice.setSize(buttonBomb.getWidth(), buttonBomb.getHeight());
        labelBombsPrice.setPosition(buttonBomb.getX(), buttonBomb.getY() + buttonBomb.getHeight() / 2);
        labelBombsPrice.setAlignment(Align.center);
        labelBombsPrice.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBombsPrice);

        labelBoxes = new Label(boxes + "", myGame.labelStyle);
        labelBoxes.setSize(buttonBox.getWidth(), buttonBox.getHeight());
        labelBoxes.setPosition(buttonBox.getX(), buttonBox.getY() - buttonBox.getHeight() / 2);
        labelBoxes.setAlignment(Align.center);
        labelBoxes.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBoxes);

        labelBoxesPrice = new Label("-" + boxPrice, myGame.labelStyle);
        labelBoxesPrice.setSize(buttonBox.getWidth(), buttonBox.getHeight());
        labelBoxesPrice.setPosition(buttonBox.getX(), buttonBox.getY() + buttonBox.getHeight() / 2);
        labelBoxesPrice.setAlignment(Align.center);
        labelBoxesPrice.setTouchable(Touchable.disabled);
        stageUI.addActor(labelBoxesPrice);

        // labelCoins is the single on-screen balance. Every code path that changes coins also sets
        // this text.
        labelCoins = new Label(coins + "", myGame.labelStyle);
        labelCoins.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        labelCoins.setPosition(coinIcon.getX(), coinIcon.getY() - coinIcon.getHeight() / 2);
        labelCoins.setAlignment(Align.center);
        labelCoins.setTouchable(Touchable.disabled);
        stageUI.addActor(labelCoins);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

        // The UI stage is drawn first so the Room backdrop ends up behind the hero drawn by the
        // world stage. Stage.act() with no argument uses the frame delta, capped at 1/30 s.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stageUI.act();
        stageUI.draw();
        stage.act();
        stage.draw();

        // Toasts are shown one at a time; finished ones are dropped until one is still showing
        Iterator<Toast> toastIterator = toasts.iterator();
        // Toast.render returns false once a toast has finished. Finished toasts are removed until
        // one is still running, and the loop stops there. For example, with [A finished, B
        // running], A is dropped and B is drawn; later toasts wait.
        while (toastIterator.hasNext() && !toastIterator.next().render(Gdx.graphics.getDeltaTime())) {
            toastIterator.remove();
        }
        myGame.batch.begin();
        myGame.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Recomputes the UI unit as screen height / 30 using integer division, so 1080 gives 36
        // and 1000 gives 33. Actors already placed keep their old sizes; only layouts built
        // afterwards use the new unit.
        MyGame.HEIGHTUI30 = Gdx.graphics.getHeight() / 30;
        stage.getViewport().update(width, height, true);
        // Passing true centres the camera so that stageUI coordinates run from (0,0) at the
        // bottom-left, which every setPosition call above assumes.
        stageUI.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Both stages, and the actors they hold, are released when this screen is disposed.
        stage.dispose();
        stageUI.dispose();
    }
}
