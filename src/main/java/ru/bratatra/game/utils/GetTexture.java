/*
 * Keeps the game's texture atlases in static fields. load fills them from fixed asset paths and
 * dispose frees them. Actors read the fields directly, so load must run before any actor asks for
 * a region, and dispose only after nothing is drawn from them again.
 */
package ru.bratatra.game.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The texture atlases of the game, loaded once when the game is created and shared by all actors.
 */
public class GetTexture {

    /**
     * Null until load runs.
     */
    public static TextureAtlas atlas_buttons, atlas_common, atlas_caps, atlas_guns, atlas_icon_hero,
            atlas_parallax, atlas_hero, atlas_enemy, atlas_tank, atlas_portal, atlas_plane_hero,
            atlas_plane_enemy, atlas_mine, atlas_logo, atlas_box, atlas_boom, atlas_boom2, atlas_boom3;

    /**
     * Paths are relative to the internal assets; each constructor reads its atlas file and loads
     * the page textures that file names.
     */
    public static void load() {
        atlas_buttons = new TextureAtlas("atlas/buttons.atlas");
        atlas_common = new TextureAtlas("atlas/common.atlas");
        atlas_caps = new TextureAtlas("atlas/caps.atlas");
        atlas_guns = new TextureAtlas("atlas/guns.atlas");
        atlas_icon_hero = new TextureAtlas("atlas/icon_hero.atlas");
        atlas_parallax = new TextureAtlas("atlas/parallax.atlas");
        atlas_hero = new TextureAtlas("hero/hero.atlas");
        atlas_enemy = new TextureAtlas("enemy/enemy.atlas");
        atlas_tank = new TextureAtlas("tank/tank.atlas");
        atlas_portal = new TextureAtlas("portal/portal.atlas");
        atlas_plane_hero = new TextureAtlas("planeHero/planeHero.atlas");
        atlas_plane_enemy = new TextureAtlas("planeEnemy/planeEnemy.atlas");
        atlas_mine = new TextureAtlas("mine/mine.atlas");
        atlas_logo = new TextureAtlas("logo/logo.atlas");
        atlas_box = new TextureAtlas("box/box.atlas");
        atlas_boom = new TextureAtlas("boom/boom.atlas");
        atlas_boom2 = new TextureAtlas("boom2/boom2.atlas");
        atlas_boom3 = new TextureAtlas("boom3/boom3.atlas");
    }

    public static void dispose() {
        // Lists the same eighteen atlases as load, so each is disposed once; dispose expects load
        // to have run, since a null entry would throw.
        for (TextureAtlas atlas : new TextureAtlas[]{atlas_buttons, atlas_common, atlas_caps, atlas_guns,
                atlas_icon_hero, atlas_parallax, atlas_hero, atlas_enemy, atlas_tank, atlas_portal,
                atlas_plane_hero, atlas_plane_enemy, atlas_mine, atlas_logo, atlas_box, atlas_boom,
                atlas_boom2, atlas_boom3}) {
            atlas.dispose();
        }
    }
}
