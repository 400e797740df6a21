/*
 * Joins clicking, drawing and moving with a point-containment test.
 */
package de.elronia.gameobjects;

public interface GameObject extends ClickableObject, DrawableObject,MovableObject {

    public boolean contains(float x, float y);
}
