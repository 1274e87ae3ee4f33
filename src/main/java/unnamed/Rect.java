package unnamed;

/**
 * The box of an entity, in screen pixels, for hit tests.
 */
public final class Rect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Rect(Entity entity, int insetX, int insetY) {
        setFromSprite(entity, insetX, insetY);
    }

    /**
     * The entity's current frame around its position, which is the frame's centre, made smaller by
     * insetX on the left and right and insetY on the top and bottom.
     */
    public void setFromSprite(Entity entity, int insetX, int insetY) {
        // Dividing by 2f keeps the half pixel of an odd frame size.
        float halfWidth = entity.animation.getWidth() / 2f;
        float halfHeight = entity.animation.getHeight() / 2f;
        // A 40x20 frame at (100,50) with insets 5 and 2 gives left 75, right 125, top 42, bottom
        // 58. An inset over half the frame size makes width or height negative.
        left = entity.position.x - halfWidth + insetX;
        right = entity.position.x + halfWidth - insetX;
        top = entity.position.y - halfHeight + insetY;
        bottom = entity.position.y + halfHeight - insetY;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }
}
