package com.qualevo.teplocomgsm10;

/**
 * One extra socket as MainActivity lists it: its label, last temperature and whether it is present
 * (its mode is neither "XX" nor empty). MainActivity also hands in the raw SCT mode, which nothing reads.
 */
public class SocketClass {

    private String name;
    private String temp;
    private boolean state;

    public SocketClass(String name, String temp, boolean state, String mode) {
        this.name = name;
        this.temp = temp;
        this.state = state;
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
