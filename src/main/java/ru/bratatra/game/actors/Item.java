/*
 * A selectable tile for choosing the hero or a cap or gun. It draws one frame out of a numbered
 * set of atlas regions and reacts to taps. The constructor caches regions named itemName plus an
 * index, and setItem picks the frame that is shown. The price that getPrefsItemPrice caches
 * decides what a tap does. At zero, the choice is applied to the hero on mainScreen and saved to
 * preferences; otherwise mainScreen is asked to build an unlock prompt. Selection state lives in
 * the shared preferences file and in fields of mainScreen.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import ru.bratatra.game.screens.MainScreen;
import ru.bratatra.game.utils.GetTexture;

public class Item extends Actor {

    MainScreen mainScreen;
    public int itemNumber, itemPrice;
    public String itemName;
    public Label label;
    /**
     * Every Item opens the same preferences file, so prices and the saved hero, cap and gun
     * choices are shared across all tiles.
     */
    Preferences prefs = Gdx.app.getPreferences("MyDataWW1");
    /**
     * Index i holds the region named itemName followed by i, so setItem(n) shows frame n.
     */
    TextureRegion[] texstureRegion;
    Sprite sprite;

    public Item(MainScreen mainScreen, TextureAtlas atlas, String itemName) {
        this.mainScreen = mainScreen;
        this.itemName = itemName;

        texstureRegion = new TextureRegion[100]; // max количество итемов может быть 100
        // The loop count comes from GetTexture.atlas_caps, while lookups go to the atlas passed
        // in. That count must stay at or below 100 to fit the array. For itemName "gun", indexes
        // 0, 1 and 2 look up "gun0", "gun1" and "gun2".
        for (int i = 0; i < GetTexture.atlas_caps.getRegions().size; i++) {
            texstureRegion[i] = atlas.findRegion(itemName + i);
        }
        // Frame 0 is shown until setItem chooses another.
        sprite = new Sprite(texstureRegion[0]);

    }

    /**
     * Reads the stored price for the key, or 0 when none is stored, and caches it in itemPrice,
     * which the tap listeners test. If it is never called, itemPrice keeps its default 0 and the
     * tile acts as unlocked.
     */
    public Integer getPrefsItemPrice(String itemName) {
        itemPrice = prefs.getInteger(itemName, 0);
        return itemPrice;
    }

    /**
     * Writes and flushes the price at once but leaves itemPrice unchanged. getPrefsItemPrice must
     * run again before the listeners see the new value.
     */
    public void setPrefsItemPrice(String item, int price) {
        prefs.putInteger(item, price);
        prefs.flush();
    }

    /**
     * Tap handler for hero tiles. When unlocked, it plays the shot effect, moves the pulsing
     * highlight to this tile, closes any open purchase controls and switches the hero's skin by
     * itemNumber.
     */
    public void setHeroItemListener() {
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // if герой открыт
                if (itemPrice == 0) {

                    if (mainScreen.myGame.soundOff == false) {
                        mainScreen.myGame.ak47.play();
                    }
                    // Track 1 with loop false plays the shot once, separately from track 0.
                    mainScreen.hero.state.setAnimation(1, "shoot", false);

                    // Clearing every tile's actions stops the pulse on the previously selected
                    // tile before this one starts its own.
                    for (Item i : mainScreen.arrayItem) {
                        i.clearActions();
                    }
                    // A centered origin makes the pulse grow and shrink around the tile's middle
                    // rather than its bottom-left corner.
                    getItem().setOrigin(Align.center);
                    // One cycle lasts 1 second: 0.5 s to reach 1.1 times size, then 0.5 s to
                    // shrink to 0.9. It repeats until the actions are cleared.
                    getItem().addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));

                    System.out.println("itemNumber " + itemNumber);

                    // These purchase controls may not exist yet, hence a null check before
                    // removing each one.
                    if (mainScreen.buttonYes != null) {
                        mainScreen.buttonYes.remove();
                    }

                    if (mainScreen.buttonNo != null) {
                        mainScreen.buttonNo.remove();
                    }

                    if (mainScreen.labelBuy != null) {
                        mainScreen.labelBuy.remove();
                    }

                    if (mainScreen.labelAds != null) {
                        mainScreen.labelAds.remove();
                    }

                    if (mainScreen.buttonAds != null) {
                        mainScreen.buttonAds.remove();
                    }

                    // Only numbers 0 to 3 change the skin. Any other itemNumber keeps the current
                    // skin but is still stored below.
                    if (itemNumber == 0) {
                        mainScreen.hero.skeleton.setSkin("sausage");
                    }
                    if (itemNumber == 1) {
                        mainScreen.hero.skeleton.setSkin("pig");
                    }
                    if (itemNumber == 2) {
                        mainScreen.hero.skeleton.setSkin("cow");
                    }
                    if (itemNumber == 3) {
                        mainScreen.hero.skeleton.setSkin("chicken");
                    }

                    mainScreen.num_hero = itemNumber;
                    prefs.putInteger("hero", itemNumber);
                    prefs.flush();
                    //else if locked
                } else {

                    // A nonzero price means locked, so the screen receives this tile to build its
                    // unlock prompt.
                    mainScreen.createUnlockLabel(getItem());
                }

                // InputListener's default touchDown returns false, so this listener gets no later
                // events for the same touch.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Tap handler for cap or gun tiles. slotName is the skeleton slot to fill, attachmentName
     * serves as both the attachment prefix and the preferences key, and itemCap is the tile whose
     * picture mirrors the choice.
     */
    public void setShopItemListener(final String slotName, final String attachmentName, final Item itemCap) {
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // if открыт cap или gun
                if (itemPrice == 0) {

                    if (mainScreen.myGame.soundOff == false) {
                        mainScreen.myGame.ak47.play();
                    }
                    mainScreen.hero.state.setAnimation(1, "shoot", false);

                    for (Item i : mainScreen.arrayItem) {
                        i.clearActions();
                    }
                    getItem().setOrigin(Align.center);
                    getItem().addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));

                    System.out.println("itemNumber " + itemNumber);

                    if (mainScreen.buttonYes != null) {
                        mainScreen.buttonYes.remove();
                    }

                    if (mainScreen.buttonNo != null) {
                        mainScreen.buttonNo.remove();
                    }

                    if (mainScreen.labelBuy != null) {
                        mainScreen.labelBuy.remove();
                    }

                    if (mainScreen.labelAds != null) {
                        mainScreen.labelAds.remove();
                    }

                    if (mainScreen.buttonAds != null) {
                        mainScreen.buttonAds.remove();
                    }

                    // Any other attachmentName skips the button and field update but still sets
                    // the attachment and saves the choice.
                    if ("cap".equals(attachmentName)) {
                        mainScreen.buttonCap.setItem(itemNumber);
                        mainScreen.cap = itemNumber;
                    } else if ("gun".equals(attachmentName)) {
                        mainScreen.buttonGun.setItem(itemNumber);
                        mainScreen.gun = itemNumber;

                    }

                    System.out.println("attachmentName+itemNumber " + attachmentName + itemNumber);
                    // The attachment name is the prefix plus the number, so "gun" and 2 give
                    // "gun2".
                    mainScreen.hero.skeleton.setAttachment(slotName, attachmentName + itemNumber);
                    itemCap.setItem(itemNumber);

                    // Keying by attachment name keeps separate saved choices for caps and guns.
                    prefs.putInteger(attachmentName, itemNumber);
                    prefs.flush();

                    //else if locked
                } else {

                    mainScreen.createUnlockLabel(getItem());
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * itemNumber must index a filled region within 0 to 99. It is also the number the listeners
     * apply and save.
     */
    public void setItem(int itemNumber) {
        this.itemNumber = itemNumber;
        sprite = new Sprite(texstureRegion[itemNumber]);
    }

    /**
     * Hit test in local coordinates against the unscaled width and height. When touchability
     * counts and the actor is not enabled, it reports no hit.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // Multiplying by parentAlpha lets a fading parent fade this tile too, e.g. 1.0 and 0.5
        // draw at half opacity.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    /**
     * Inside the anonymous listeners, this refers to the listener, so they call getItem to reach
     * the tile.
     */
    public Item getItem() {
        return this;
    }
}
