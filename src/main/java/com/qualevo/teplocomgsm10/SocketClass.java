package com.qualevo.teplocomgsm10;

/**
 * One extra socket as MainActivity lists it: its label, last temperature, whether it is present
 * (its mode is neither "XX" nor empty) and its raw SCT mode.
 */
public class SocketClass {

    private String name;
    private String temp;
    private boolean state;
    private String mode;

    public SocketClass(String name, String temp, boolean state, String mode) {
        this.name = name;
        this.temp = temp;
        this.state = state;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String getTemp() {
        return temp;
    }

    public boolean isState() {
        return state;
    }
}
