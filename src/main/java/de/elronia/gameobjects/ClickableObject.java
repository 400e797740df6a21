package de.elronia.gameobjects;

/**
 * Object that can tell whether a touch point hits it and can store a clicked status.
 */
public interface ClickableObject {


    /**
     *  This function is supposed to update the object.
     *
     */
    public void update();

    /**
     * Implements the checks whether an object is clicked.
     * Returns true or false.
     *
     * @param xPos The x coordinate of the touch event.
     * @param yPos The y coordinate of the touch event.
     * @return true if the objects is clicked, false if not.
     */
    public boolean isClicked(float xPos, float yPos);


    /**
     * Sets the click status of the object to clickedStatus.
     *
     * @param clickedStatus the status clicked or not clicked the object should be set to.
     */
    public void setClicked(boolean clickedStatus);


}
