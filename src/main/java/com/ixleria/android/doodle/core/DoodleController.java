package com.ixleria.android.doodle.core;

/**
 * What a doodle board offers its screen: the pen, shape, colour and size of new strokes, undo,
 * clear and save, and the limits of its scale.
 */
public interface DoodleController {

    void setPen(DoodlePenType pen);

    DoodlePenType getPen();

    void setShape(DoodleShapeType shape);

    void setColor(DoodleColorType color);

    void setSize(float size);

    float getSize();

    void setIsDrawableOutside(boolean drawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    void setEditMode(boolean editMode);

    boolean isEditMode();

    /** Number of strokes drawn. */
    int getItemCount();

    /** Removes the last stroke; false when there was none. */
    boolean undo();

    void clear();

    /** Draws the strokes onto a copy of the picture and hands it to the callback's onSave. */
    void save();

    void invalidate();
}
