/*
 * Turns a video item's layers into per-frame sprites for drawing. getSpritesAt builds one Sprite
 * per kept layer at a frame index and takes instances from a shared pool. recycleSprites hands
 * them back to that pool, so each list should be recycled once its frame is finished. drawFrame
 * only sets the drawer's scale from the canvas and video sizes.
 */
package app.animation.sprite;

import render.SpriteDrawer;
import render.SpritePool;

import model.SpriteFrame;
import model.VideoLayer;

import android.graphics.Canvas;
import android.widget.ImageView;

import text.StringEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import video.VideoItem;

public class SpriteSequence {

    public final VideoItem videoItem;
    public final SpriteDrawer drawer;
    public final SpritePool<Sprite> spritePool;

    public SpriteSequence(VideoItem videoItem) {
        this.videoItem = videoItem;
        this.drawer = new SpriteDrawer();
        // Pool size follows the layer count, with a floor of one so a video with no layers still
        // gets a pool of size one.
        this.spritePool = new SpritePool<>(Math.max(1, videoItem.getLayers().size()));
    }

    public final VideoItem getVideoItem() {
        return this.videoItem;
    }


    public void drawFrame(Canvas canvas, int frameIndex, ImageView.ScaleType scaleType) {
        // Maps the video's width and height onto the canvas size using the given scale type.
        drawer.updateScale(canvas.getWidth(), canvas.getHeight(), (float) videoItem.getVideoSize().getWidth(), (float) videoItem.getVideoSize().getHeight(), scaleType);
    }

    public final SpriteDrawer getDrawer() {
        return drawer;
    }

    public final List<SpriteSequence.Sprite> getSpritesAt(int frameIndex) {
        Iterable layers = this.videoItem.getLayers();
        ArrayList<SpriteSequence.Sprite> sprites = new ArrayList<>();
        for (Object element : layers) {
            SpriteSequence.Sprite sprite = null;
            final VideoLayer layer = (VideoLayer) element;
            // A negative index, or a layer with too few frames, gives no sprite; for example,
            // frameIndex 5 on a 3-frame layer is skipped.
            if (frameIndex >= 0 && frameIndex < layer.getFrames().size()) {
                // A null path drops the layer even when its frame is visible.
                String path = layer.getPath();
                // matte layers are always kept; others only while their frame is visible
                if (path != null
                        && (StringEquals.matches(path, ".matte", false, 2, null)
                        || !(((SpriteFrame) layer.getFrames().get(frameIndex)).getAlpha() <= 0.0))) {
                    // When acquire returns null, a new Sprite is built, so every kept layer still
                    // gets a sprite.
                    sprite = this.spritePool.acquire();
                    if (sprite == null) {
                        sprite = new SpriteSequence.Sprite(null, null, null);
                    }

                    // All three fields are overwritten, so a pooled sprite carries nothing over
                    // from its previous use.
                    sprite.setName(layer.getName());
                    sprite.setPath(layer.getPath());
                    sprite.setFrame((SpriteFrame) layer.getFrames().get(frameIndex));
                }
            }
            if (sprite != null) {
                sprites.add(sprite);
            }
        }
        return sprites;
    }

    /**
     * Releases every sprite in the list back to the pool but leaves the list itself unchanged, so
     * those sprites must not be used afterwards.
     */
    public final void recycleSprites(List<SpriteSequence.Sprite> sprites) {
        Iterator<SpriteSequence.Sprite> iterator = sprites.iterator();

        while (iterator.hasNext()) {
            SpriteSequence.Sprite s = iterator.next();
            this.spritePool.release(s);
        }

    }

    /**
     * Non-static inner class, so each Sprite belongs to an enclosing SpriteSequence; getSpritesAt
     * rewrites its fields each time an instance is reused.
     */
    public final class Sprite {
        public String name;
        public String path;
        public SpriteFrame frame;

        public Sprite(String name, String path, SpriteFrame frame) {
            this.name = name;
            this.path = path;
            this.frame = frame;
        }

        public final String getName() {
            return this.name;
        }

        public final SpriteFrame getFrame() {
            return this.frame;
        }

        public final String getPath() {
            return this.path;
        }

        public final void setPath(String path) {
            this.path = path;
        }

        public final void setFrame(SpriteFrame frame) {
            this.frame = frame;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }
}
