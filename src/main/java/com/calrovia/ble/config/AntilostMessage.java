package com.calrovia.ble.config;

/**
 * configure device Antilost enable state
 *
 */
public class AntilostMessage {

    /*current enable state*/
    public boolean enable;

    /**
     * Shows only the enable flag, the single field of this message.
     */
    @Override
    public String toString() {
        return "AntilostMessage [enable=" + enable + "]";
    }

}
