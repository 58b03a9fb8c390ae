package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

/**
 * Forces subclasses to provide their own toString
 */
public abstract class ToString {
    /**
     * Redeclared abstract so that every concrete subclass must implement toString.
     */
    @Override
    public abstract String toString();
}
