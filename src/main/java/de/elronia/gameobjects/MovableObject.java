package de.elronia.gameobjects;

/**
 * Object whose position can be shifted by a relative offset.
 */
public interface MovableObject {

    /**
     *  This function is supposed to update the object.
     *
     */
    public void update();

    /**
     * Moves the object by dX, dY.
     *
     * @param dX The amount the object should move on the x axis.
     * @param dY The amount the object should move on the y-axis.
     */
    public void move(float dX, float dY);

}
