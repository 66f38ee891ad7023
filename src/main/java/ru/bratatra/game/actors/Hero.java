/*
 * Shows the player character as a Spine skeleton inside a scene2d actor and, when built for a game
 * or map screen, gives it a Box2D body in that screen's world. Each constructor sets the JSON
 * scale first, then builds the skeleton and its animation state, with the cap and gun read from
 * preferences. The movement setters change the animation on track 0 and the facing. setUp and
 * setDown turn the body a quarter turn, and setTransformBack turns it back. hit() counts damage
 * through queued actions; after the fourth hit, death() plays the death animation and then calls
 * gameScreen.gameOver(). act() advances the animation every frame and draw() renders it.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;

import ru.bratatra.game.enums.State;
import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.screens.MapScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

public class Hero extends Actor{
	public SkeletonData skeletonData;
	public SkeletonJson json;
	public Skeleton skeleton;
	public AnimationState state;
	public AnimationStateData stateData;
	SkeletonRenderer skeletonRenderer;
	SkeletonRendererDebug debugRenderer;
	public float posX;
	public float posY;
	public float width;
	public float height;
	public Body body;
	public int cap;
	public int  gun; // тип оружия в руках 
	/**
	 * The stored "cap" and "gun" integers are read from these preferences each time the skeleton
	 * is built; both default to 0.
	 */
	Preferences prefs = Gdx.app.getPreferences("MyDataWW1");
	/**
	 * Counts hits since the last setFullStuf; values 1 to 4 choose the matching hit animation, and
	 * any value above 4 leads to death().
	 */
	public int hit = 0;
	/**
	 * True from the moment a queued hit action runs until one second later; hit() does nothing
	 * while it is set.
	 */
	boolean hitPause = false;
	public Bone shotToBone, shotFromBone;
	public State currentState;
	/**
	 * Passed to SkeletonJson before hero.json is read, so it has to be set before createAnimation
	 * or createAnimationMainscreen runs.
	 */
	public float heroJsonScale; 
	public boolean isAlreadyDead;
	GameScreen gameScreen;
	MapScreen mapScreen;
	
/**
 * Builds a menu hero at twice the game scale with no body and no screen reference, so hit(),
 * death() and setFullStuf, which use gameScreen, need the GameScreen constructor.
 */
public Hero(){
	heroJsonScale = 0.0012f;
	createAnimationMainscreen();
}
	public Hero(GameScreen gameScreen, float width, float height, float posX, float posY) {
		this.gameScreen=gameScreen;
		this.width=width;
		this.height=height;
		this.posX=posX;
		this.posY=posY;
		heroJsonScale = 0.0006f;
		createAnimation();
		createBody(gameScreen.world);

	}
	/**
	 * Leaves gameScreen null, so only the setGun(MapScreen) and movement methods fit a hero built
	 * this way.
	 */
	public Hero(MapScreen mapScreen, float width, float height, float posX, float posY) {
		this.mapScreen=mapScreen;		
		this.width=width;
		this.height=height;
		this.posX=posX;
		this.posY=posY;
		heroJsonScale = 0.0006f;
		createAnimation();
		createBody(mapScreen.world);
	}
	/**
	 * Track 0 holds the body animation, track 3 loops the eyes, track 4 takes the hit overlays and
	 * track 1 the death animation. The attachment names are built from the stored numbers, so cap
	 * 2 gives "cap2" in the "cap" slot.
	 */
	public void createAnimation() {
		cap = prefs.getInteger("cap", 0);
		gun = prefs.getInteger("gun", 0);
		json = new SkeletonJson(GetTexture.atlas_hero);
		json.setScale(heroJsonScale);
		skeletonData = json.readSkeletonData(Gdx.files.internal("hero/hero.json"));
		stateData = new AnimationStateData(skeletonData);
		skeleton = new Skeleton(skeletonData);
		skeleton.updateWorldTransform();
		skeletonRenderer = new SkeletonRenderer();
		skeletonRenderer.setPremultipliedAlpha(true);
		debugRenderer = new SkeletonRendererDebug();
		state = new AnimationState(stateData);
		state.setTimeScale(1f);
		state.setAnimation(0, "stand", true);
		state.setAnimation(3, "eyes", true);
		SkeletonBounds bounds = new SkeletonBounds();
		bounds.update(skeleton, true);
		// These bones are looked up once, and act() refreshes their world transforms every frame.
		shotToBone = skeleton.findBone("shoot_to");
		shotFromBone = skeleton.findBone("shoot_from");
		skeleton.setAttachment("cap", "cap"+cap);
		skeleton.setAttachment("gun", "gun"+gun);
	}
	/**
	 * Matches createAnimation but adds 0.2-second crossfades both ways between "stand" and
	 * "up_and_down".
	 */
	public void createAnimationMainscreen() {
		cap = prefs.getInteger("cap", 0);
		gun = prefs.getInteger("gun", 0);
		json = new SkeletonJson(GetTexture.atlas_hero);
		json.setScale(heroJsonScale);
		skeletonData = json.readSkeletonData(Gdx.files.internal("hero/hero.json"));
		stateData = new AnimationStateData(skeletonData);
		stateData.setMix("stand", "up_and_down", 0.2f);
		stateData.setMix("up_and_down", "stand", 0.2f);
		skeleton = new Skeleton(skeletonData);
		skeleton.updateWorldTransform();
		skeletonRenderer = new SkeletonRenderer();
		skeletonRenderer.setPremultipliedAlpha(true);
		debugRenderer = new SkeletonRendererDebug();
		state = new AnimationState(stateData);
		state.setTimeScale(1f);
		state.setAnimation(0, "stand", true);
		state.setAnimation(3, "eyes", true);
		SkeletonBounds bounds = new SkeletonBounds();
		bounds.update(skeleton, true);
		shotToBone = skeleton.findBone("shoot_to");
		shotFromBone = skeleton.findBone("shoot_from");
		skeleton.setAttachment("cap", "cap"+cap);
		skeleton.setAttachment("gun", "gun"+gun);
	}
	/**
	 * Copies the firing settings for the current gun into the map screen. A gun value with no case
	 * uses the default branch: 5 repeats, 0.2 s shot delay, 0.5 s between repeats and speed 3.5.
	 * Gun 3, for example, fires 10 times 0.1 s apart.
	 */
	public void setGun(MapScreen mapScreen){
		switch (gun) {
		case 0:
			mapScreen.bulletHeroRepeatTimes = 3;  //Кол-во очередей
			mapScreen.shootDelay = 0.3f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;  //Сколько секунд задержка между очередью
			mapScreen.timeBulletAlive = 1.2f;  //Сколько секунд живёт пуля до исчезновения
			mapScreen.bulletHeroSpeed = 3.0f;  //Скорость полёта пули
			break;
		case 1:
			mapScreen.bulletHeroRepeatTimes = 4;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;
			mapScreen.timeBulletAlive = 1.2f;
			mapScreen.bulletHeroSpeed = 3.0f;
			break;	
		case 2:
			mapScreen.bulletHeroRepeatTimes = 5;
			mapScreen.shootDelay = 0.3f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;
			mapScreen.timeBulletAlive = 1.0f;
			mapScreen.bulletHeroSpeed = 3.0f;
			break;
		case 3:
			mapScreen.bulletHeroRepeatTimes = 10;
			mapScreen.shootDelay = 0.3f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.1f;
			mapScreen.timeBulletAlive = 1.2f;
			mapScreen.bulletHeroSpeed = 3.0f;
			break;
		case 4:
			mapScreen.bulletHeroRepeatTimes = 3;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.3f;
			mapScreen.timeBulletAlive = 1.0f;
			mapScreen.bulletHeroSpeed = 3.5f;
			break;
		case 5:
			mapScreen.bulletHeroRepeatTimes = 4;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.3f;
			mapScreen.timeBulletAlive = 1.0f;
			mapScreen.bulletHeroSpeed = 3.5f;
			break;
		case 6:
			mapScreen.bulletHeroRepeatTimes = 10;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;
			mapScreen.timeBulletAlive = 1.0f;
			mapScreen.bulletHeroSpeed = 3.5f;
			break;
		case 7:
			mapScreen.bulletHeroRepeatTimes = 5;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;
			mapScreen.timeBulletAlive = 0.8f;
			mapScreen.bulletHeroSpeed = 3.5f;
			break;
		case 8:
			mapScreen.bulletHeroRepeatTimes = 3;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;
			mapScreen.timeBulletAlive = 1.2f;
			mapScreen.bulletHeroSpeed = 3.0f;
			break;
		default:
			mapScreen.bulletHeroRepeatTimes = 5;
			mapScreen.shootDelay = 0.2f;
			mapScreen.bulletHeroRepeatTimesDelay = 0.5f;
			mapScreen.timeBulletAlive = 1.2f;
			mapScreen.bulletHeroSpeed = 3.5f;
			break;
		}
	}
	/**
	 * Same table as the map version except for bullet speed, which is lower here: 2.0 where the
	 * map uses 3.0, and 3.0 where it uses 3.5.
	 */
	public void setGun(GameScreen	gameScreen){
		switch (gun) {
		case 0:
			gameScreen.bulletHeroRepeatTimes = 3;  //Кол-во очередей
			gameScreen.shootDelay = 0.3f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;  //Сколько секунд задержка между очередью
			gameScreen.timeBulletAlive = 1.2f;  //Сколько секунд живёт пуля до исчезновения
			gameScreen.bulletHeroSpeed = 2.0f;  //Скорость полёта пули
			break;
		case 1:
			gameScreen.bulletHeroRepeatTimes = 4;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;
			gameScreen.timeBulletAlive = 1.2f;
			gameScreen.bulletHeroSpeed = 2.0f;
			break;	
		case 2:
			gameScreen.bulletHeroRepeatTimes = 5;
			gameScreen.shootDelay = 0.3f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;
			gameScreen.timeBulletAlive = 1.0f;
			gameScreen.bulletHeroSpeed = 2.0f;
			break;
		case 3:
			gameScreen.bulletHeroRepeatTimes = 10;
			gameScreen.shootDelay = 0.3f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.1f;
			gameScreen.timeBulletAlive = 1.2f;
			gameScreen.bulletHeroSpeed = 2.0f;
			break;
		case 4:
			gameScreen.bulletHeroRepeatTimes = 3;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.3f;
			gameScreen.timeBulletAlive = 1.0f;
			gameScreen.bulletHeroSpeed = 3.0f;
			break;
		case 5:
			gameScreen.bulletHeroRepeatTimes = 4;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.3f;
			gameScreen.timeBulletAlive = 1.0f;
			gameScreen.bulletHeroSpeed = 3.0f;
			break;
		case 6:
			gameScreen.bulletHeroRepeatTimes = 10;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;
			gameScreen.timeBulletAlive = 1.0f;
			gameScreen.bulletHeroSpeed = 3.0f;
			break;
		case 7:
			gameScreen.bulletHeroRepeatTimes = 5;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;
			gameScreen.timeBulletAlive = 0.8f;
			gameScreen.bulletHeroSpeed = 3.0f;
			break;
		case 8:
			gameScreen.bulletHeroRepeatTimes = 3;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;
			gameScreen.timeBulletAlive = 1.2f;
			gameScreen.bulletHeroSpeed = 2.0f;
			break;
		default:
			gameScreen.bulletHeroRepeatTimes = 5;
			gameScreen.shootDelay = 0.2f;
			gameScreen.bulletHeroRepeatTimesDelay = 0.5f;
			gameScreen.timeBulletAlive = 1.2f;
			gameScreen.bulletHeroSpeed = 3.0f;
			break;
		}
	}
	/**
	 * The UserData ties the body back to this actor and marks it as HERO, so code that reads the
	 * body's user data can find the hero.
	 */
	public void createBody(World world) {
		UserData bodyData = new UserData();
		bodyData.actor=this;
		bodyData.width=width;
		bodyData.height=height;
		bodyData.userDataType=UserDataType.HERO;
		
		BodyDef bodyDef = new BodyDef();
		PolygonShape shape = new PolygonShape();
		FixtureDef fixDef = new FixtureDef();
		
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(posX, posY);
		// Fixed rotation keeps physics from tipping the box; only setTransform in setUp, setDown
		// and setTransformBack rotates it.
		bodyDef.fixedRotation = true;
		body = world.createBody(bodyDef);
		
		// A box of full width by height centred on the body, so posX and posY give the hero's
		// centre.
		shape.setAsBox(width/2, height/2, new Vector2(0,0), 0);
		fixDef.shape = shape;
		fixDef.filter.categoryBits = 4;
		fixDef.filter.maskBits = 13307;
		fixDef.restitution = 0.0f;
		body.createFixture(fixDef);
		body.setUserData(bodyData);
		// The fixture keeps its own copy of the shape, so the shape can be disposed once the
		// fixture exists.
		shape.dispose();
	}
	/**
	 * Refills the hero: clears the hit counter, fades track 4 out with zero mix time and sets
	 * grenades back to 5 on the game screen and its label.
	 */
	public void setFullStuf () {
		hit = 0;
		state.setEmptyAnimation(4, 0);
		gameScreen.grenade = 5;
		gameScreen.labelGrenade.setText(gameScreen.grenade+" ");
	}
	/**
	 * Each movement setter first undoes the lowering and rotation left by setUp or setDown, then
	 * sets the new state and loops its animation on track 0.
	 */
	public void setStand() {
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		currentState = State.STANDING;
		state.setAnimation(0, "stand", true);
	}
	public void setRunRight() {
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		// An unflipped skeleton faces right; the left-running setters flip it.
		if (skeleton.getFlipX()) skeleton.setFlipX(false);
		currentState = State.RUNNING_RIGHT;
		state.setAnimation(0, "run", true);
	}
	public void setRunRightAndUp(){
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		if (skeleton.getFlipX()) skeleton.setFlipX(false);
		currentState = State.RUNNING_RIGHT_AND_UP;
		state.setAnimation(0, "run_and_up", true);
	}
	public void setRunRightAndDown(){
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		if (skeleton.getFlipX()) skeleton.setFlipX(false);
		currentState = State.RUNNING_RIGHT_AND_DOWN;
		state.setAnimation(0, "run_and_down", true);
	}
	public void setRunLeft() {
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		if (!skeleton.getFlipX()) skeleton.setFlipX(true);
		currentState = State.RUNNING_LEFT;
		state.setAnimation(0, "run", true);
	}
	public void setRunLeftAndUp() {
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		if (!skeleton.getFlipX()) skeleton.setFlipX(true);
		currentState = State.RUNNING_LEFT_AND_UP;
		state.setAnimation(0, "run_and_up", true);
	}
	public void setRunLeftAndDown() {
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		if (!skeleton.getFlipX()) skeleton.setFlipX(true);
		currentState = State.RUNNING_LEFT_AND_DOWN;
		state.setAnimation(0, "run_and_down", true);
	}
	/**
	 * Lifts the body by half the height minus half the width and clears its rotation, reversing
	 * the offset applied by setUp or setDown. With width 0.4 and height 1.0 it moves up by 0.3.
	 * Callers check for UP or DOWN first, so the lift always matches an earlier lowering.
	 */
	public void setTransformBack() {
		body.setTransform(body.getPosition().x, body.getPosition().y + ((height/2)-(width/2)), 0);
	}
	/**
	 * Turns the body a quarter turn and lowers its centre so the rotated box still rests on the
	 * same floor. Coming from DOWN, the old offset is removed first so the two offsets do not add
	 * up.
	 */
	public void setUp() {
		if (currentState==State.DOWN) {
			setTransformBack();
		}
		currentState = State.UP;
		state.setAnimation(0, "up", false);
		body.setTransform(body.getPosition().x, body.getPosition().y - ((height/2)-(width/2)), (float)Math.PI/2);
	}
	public void setDown() {
		if (currentState==State.UP) {
			setTransformBack();
		}
		currentState = State.DOWN;
		state.setAnimation(0, "down", false);
		body.setTransform(body.getPosition().x, body.getPosition().y - ((height/2)-(width/2)), (float)Math.PI/2);
	}
	public void setJumping() {
		if (currentState==State.UP||currentState==State.DOWN) {
			setTransformBack();
		}
		currentState = State.JUMPING;
		state.setAnimation(0, "jump", false);
	}
	/**
	 * The counter rises at once, but hitPause is set only when the queued action runs in the next
	 * act(), so two calls before then both count. The sequence plays the effect, waits one second
	 * and then clears the pause.
	 */
	public void hit() {
		if (!hitPause) {
			hit += 1;
			Action hitAction = new Action() {
				@Override
				public boolean act(float delta) {
					hitPause = true;
					if (hit==1) {
						state.setAnimation(4, "hit1", false);
						if (!gameScreen.myGame.soundOff) gameScreen.myGame.hurt.play();
						new BloodRect(gameScreen);
					} else if (hit==2) {
						state.setAnimation(4, "hit2", false);
						if (!gameScreen.myGame.soundOff) gameScreen.myGame.hurt.play();
						new BloodRect(gameScreen);
					} else if (hit==3) {
						state.setAnimation(4, "hit3", false);
						if (!gameScreen.myGame.soundOff) gameScreen.myGame.hurt.play();
						new BloodRect(gameScreen);
					} else if (hit==4) {
						state.setAnimation(4, "hit4", false);
						if (!gameScreen.myGame.soundOff) gameScreen.myGame.hurt.play();
						new BloodRect(gameScreen);
					} else if (hit>4&&!isAlreadyDead) {
						if (!gameScreen.myGame.soundOff) gameScreen.myGame.hurt.play();
						new BloodRect(gameScreen);
						death();
					}
					return true;
				}
			};
			Action unpauseAction = new Action() {
				@Override
				public boolean act(float delta) {
					hitPause = false;
					return true;
				}
			};
			addAction(Actions.sequence(hitAction, Actions.delay(1f), unpauseAction));
		}
	}
	/**
	 * The flag is set before anything else. clearActions drops any pending unpause, so hitPause
	 * stays true and later hit() calls are ignored.
	 */
	public void death() {
		isAlreadyDead = true;
		clearActions();
		Action deathAction = new Action() {
			@Override
			public boolean act(float delta) {
				// Clearing the eyes track stops the looping eye animation from overriding the
				// death pose.
				state.clearTrack(3);
				state.setAnimation(1, "death", false);
				return true;
			}
		};
		Action gameOverAction = new Action() {
			@Override
			public boolean act(float delta) {
				gameScreen.gameOver();
				return true;
			}
		};
		// The delay equals the length of the death animation, so gameOver runs once it has
		// finished playing.
		addAction(Actions.sequence(deathAction, Actions.delay(skeleton.getData().findAnimation("death").getDuration()), gameOverAction));
	}
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != Touchable.enabled) return null;
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
			// The stage batch must be a PolygonSpriteBatch or this cast throws. The skeleton is
			// drawn before any super drawing.
			skeletonRenderer.draw((PolygonSpriteBatch)batch, skeleton);
			super.draw(batch, parentAlpha);
		}
	@Override
	public void act(float delta) {
		// Advances the animation by the frame's real delta time rather than the delta passed in.
		state.update(Gdx.graphics.getDeltaTime());
		state.apply(skeleton);
		// Places the skeleton root at the actor's bottom centre; an actor at x 2 with width 1
		// gives root x 2.5.
		skeleton.setPosition(getX()+getWidth()/2, getY());
		// Recomputes the bones after positioning so shotToBone and shotFromBone match this frame.
		skeleton.updateWorldTransform();
		// Runs queued hit and death actions after the skeleton has been updated.
		super.act(delta);
	}
}
